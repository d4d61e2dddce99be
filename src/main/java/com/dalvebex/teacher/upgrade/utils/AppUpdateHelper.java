/*
 * Shows an update prompt built from values cached in preferences, and clears the signed-in user's
 * stored data on logout. checkUpdate loads the cached message, URL, force flag and version into
 * static fields, optionally throttles itself, and compares the installed version name with the
 * cached one. The dialog's buttons read those same static fields. logout removes user and
 * selection keys, clears the user held by AppDataManager and moves to the login screen.
 */
package com.dalvebex.teacher.upgrade.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lesscode.util.PreferenceUtils;
import com.lesscode.util.ToastUtils;
import com.lesscode.util.VersionUtil;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.upgrade.activites.LoginActivity;

import java.util.Date;

/**
 * 版本更新相关的帮助类
 */
public class AppUpdateHelper {
    /**
     * Reloaded from preferences at the start of every checkUpdate call; the confirm listener reads
     * updateUrl only when it is clicked.
     */
    private static String updateMessage;
    private static String updateUrl;
    private static boolean updateForce;

    /**
     * 检查版本更新
     *
     * @param activity 当前的activity
     * @param checkNew 为true时24小时内只检查一次，且不提示已是最新版本
     */
    public static void checkUpdate(@NonNull final Activity activity, boolean checkNew) {
        updateMessage = PreferenceUtils.getString("KEY_UPDATE_MSG", "");
        updateForce = PreferenceUtils.getBoolean("KEY_UPDATE_FORCE", false);
        updateUrl = PreferenceUtils.getString("KEY_UPDATE_URL", "");
        String updateVersion = PreferenceUtils.getString("KEY_UPDATE_VERSION", "");
        // The default of 0 means the very first call is never throttled, since the current time
        // minus 0 is far beyond a day.
        long lastCheckTime = PreferenceUtils.getLong("updateCheckDateTimeMillis", 0L);
        // The time is saved only when the check runs, so skipped calls keep the window.
        // 86400000 ms = 24 × 60 × 60 × 1000.
        long currentTime = new Date().getTime();
        // 大概24小时检测一次
        if (checkNew && currentTime - lastCheckTime < 86400000L && !updateForce) {
            // Only reached for checkNew calls inside the window with no forced update cached; a
            // cached forced update skips the throttle, so its prompt appears on every call.
            return;
        }
        // 缓存当前时间
        PreferenceUtils.putLong("updateCheckDateTimeMillis", currentTime);
        String versionName = VersionUtil.getVersionName(activity);
        // This is an inequality, not an ordering. An empty cached version, which is the default,
        // also counts as different, but then the URL is normally empty too, so neither the dialog
        // nor the toast appears.
        if (!versionName.equals(updateVersion)) {
            if (!TextUtils.isEmpty(updateUrl)) {
                // Back and outside touches cannot close the dialog, and with updateForce no cancel
                // button is added, so confirm is the only way out.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(updateMessage)
                        .setTitle("更新提示")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Uri uri = Uri.parse(updateUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                if (!updateForce) {
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                builder.create().show();
            }
        } else {
            if (!checkNew) {
                // The already-latest toast is shown only for manual checks (checkNew false) where
                // the installed version equals the cached one.
                ToastUtils.showMessage(null, "您的应用已经是最新版本");
            }
        }

    }

    /**
     * 注销
     */
    public static void logout(Activity activity) {
        // The order matters here: stored keys are removed first, then the in-memory user, and the
        // login screen is started before this activity finishes.
        PreferenceUtils.remove("KEY_USER_TOKEN");
        PreferenceUtils.remove("KEY_USER_ID");
        PreferenceUtils.remove("KEY_USER_NAME");
        PreferenceUtils.remove("KEY_USER_PHONE");

        // 清空用户选择的参数
        PreferenceUtils.remove("KEY_AREA_NAME_ID");
        PreferenceUtils.remove("KEY_SUBJECT_ID");
        PreferenceUtils.remove("KEY_SUBJECT_NAME");
        PreferenceUtils.remove("KEY_LOCATION_NAME");
        PreferenceUtils.remove("KEY_CATEGORY_ID");
        PreferenceUtils.remove("KEY_CATEGORY_NAME");

        // 清除在AppDataManager中缓存的数据
        AppDataManager.getInstance().saveUser((User) null);

        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
