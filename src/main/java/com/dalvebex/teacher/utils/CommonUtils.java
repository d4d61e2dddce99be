/*
 * Static helpers shared across the app: a phone-number check, toasts, alert and confirm dialogs, a
 * loading dialog, flattening a topic list into question ids, and scheduling the repeating daily
 * broadcast that PushBroadcastReceiver turns into a reminder notification. The two dialog helpers
 * show nothing once the activity is finishing or destroyed.
 */
package com.dalvebex.teacher.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.model.TestTopic;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.ui.view.AlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    public static boolean isValidPhone(String phoneNumber) {
        // matches() must cover the whole string. A leading 1, then one of 3/4/5/7/8, then
        // nine digits. "13812345678" passes. A null
        // argument throws.
        return phoneNumber.matches("^1[34578]\\d{9}$");
    }

    public static void showToast(Context context, String warning) {
        // Concatenating with "" makes a null warning show as the text "null" instead of failing.
        Toast.makeText(context, "" + warning, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Activity activity, String warning,
                                       View.OnClickListener onOkListener) {
        // A dialog on a finishing or destroyed activity has no valid window to attach to, so
        // nothing is shown in that case and onOkListener is never called.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).build();
            builder.setTitle("温馨提示").setMessage(warning).setPositiveButton("确定", onOkListener);
            builder.show();
        }
    }

    public static void showConfirmDialog(Activity activity, String warning,
                                         View.OnClickListener onOkListener) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).build();
            builder.setTitle("温馨提示").setMessage(warning).setPositiveButton("确定", onOkListener);
            builder.setNegativeButton("取消", null);
            builder.show();
        }
    }

   /* 获取题目列表的题目id列表*/
    @NonNull
    public static ArrayList<String> collectQuestionIds(TestTopicList topicList) {
        // Flattens topics into ids in list order. A topic with a non-empty qSubList contributes
        // its sub ids instead of its own qId; any other topic contributes its qId. Topics A (no
        // subs) and B with [b1, b2] give [A, b1, b2], and duplicates are kept. A null topicList
        // gives null.
        ArrayList<String> allResolveQuestionIds = null;
        if (topicList != null) {
            List<TestTopic> qList = topicList.list;
            allResolveQuestionIds = new ArrayList<>();
            for (TestTopic q : qList) {
                List<String> sub = q.qSubList;
                if (sub == null || sub.size() <= 0)
                    allResolveQuestionIds.add(q.qId);
                else
                    allResolveQuestionIds.addAll(sub);
            }
        }
        return allResolveQuestionIds;
    }


    /**
     * Fires a repeating broadcast with the given action at PushBroadcastReceiver.
     * PushBroadcastReceiver calls this with hour 0 and minute 0. Today's midnight has always
     * passed by then, so the first alarm lands on tomorrow's midnight and repeats every 24 hours.
     */
    public static void scheduleDailyAlarm(Context context, String action, int hour, int minute) {
        Intent alarmIntent = new Intent(action);
        alarmIntent.setClass(context, PushBroadcastReceiver.class);
        alarmIntent.putExtra("msg", "测试闹钟，你该打酱油了");
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same action and request code 0 give an equal PendingIntent, so rescheduling
        // replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Today's date at hour:minute, with seconds and millis zeroed. If that time has
        // already passed, the first alarm is moved to tomorrow.
        Date sDate = new Date();
        sDate.setHours(hour);
        sDate.setMinutes(minute);
        sDate.setSeconds(0);
        sDate.setTime(sDate.getTime() / 1000 * 1000);
        if (sDate.getTime() <= System.currentTimeMillis()) {
            sDate.setDate(sDate.getDate() + 1);
        }

        // When Logger.isDebug is true the alarm starts now and repeats every minute. Otherwise it
        // starts at sDate and repeats every 24 hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                Logger.isDebug() ? System.currentTimeMillis() : sDate.getTime(),
                Logger.isDebug() ? 60 * 1000L : 24 * 3600 * 1000L, pendingIntent);

        // Logs the computed first-alarm time. In debug mode the alarm really starts now, not at
        // this time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd EEEE HH:mm:ss");
        Logger.log("action hour = " + formatter.format(sDate));
    }

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tip = (TextView) v.findViewById(R.id.tipTextView);// 提示文字

        // An empty or null msg hides the tip view. Otherwise the tip is shown with msg.
        if (TextUtils.isEmpty(msg)) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setVisibility(View.VISIBLE);
        }
        tip.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        // The dialog can be dismissed with the back key or a touch outside it, so callers cannot
        // rely on it staying up until they dismiss it.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        return loadingDialog;

    }

}
