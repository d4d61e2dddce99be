/*
 * Base RxJava subscriber for calls that return a BaseResp. It shows a loading dialog when
 * subscribed and hands each response to the subclass's onSuccess. It then stores the response's
 * update fields in preferences and dismisses the dialog on completion or error. Errors whose
 * message contains "401" log the user out; other errors show a generic retry toast.
 */
package com.dalvebex.teacher.upgrade.common.network.api.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lesscode.util.PreferenceUtils;
import com.lesscode.util.ToastUtils;
import com.dalvebex.teacher.upgrade.bean.response.BaseResp;
import com.dalvebex.teacher.upgrade.utils.AppUpdateHelper;

import rx.Subscriber;

public abstract class ProgressSubscriber<T extends BaseResp> extends Subscriber<T> {
    private ProgressDialog progressDialog = null;
    private Activity activity;

    @Override
    public void onNext(T t) {
        handleResponse(t);
    }

    public ProgressSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    /**
     * Shows the dialog only for a live, non-finishing activity; otherwise progressDialog stays
     * null and later dismiss calls do nothing.
     */
    private void showProgress() {
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgress(0);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }

    /**
     * Runs onSuccess before the update fields are saved, so the subclass still sees the previous
     * values in preferences; it also receives null responses, which skip the saving step.
     */
    public void handleResponse(T t) {
        onSuccess(t);

        if (t != null) {
            PreferenceUtils.putBoolean("KEY_UPDATE_FORCE", t.ext.forceUpdate);
            PreferenceUtils.putString("KEY_UPDATE_MSG", t.ext.updateMessage);
            PreferenceUtils.putString("KEY_UPDATE_URL", t.ext.appstoreUrl);
            PreferenceUtils.putString("KEY_UPDATE_VERSION", t.ext.currentVersion);
        }

        dismissProgress();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    private void dismissProgress() {
        // Clears the activity reference only after a showing dialog is dismissed. A second call
        // does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            activity = null;
        }
    }

    @Override
    public void onError(Throwable e) {
        // A substring test on the message, so any message containing 401, for example "HTTP 401
        // Unauthorized", takes the logout branch.
        if (e.getMessage() != null && e.getMessage().contains("401")) {
            ToastUtils.showMessage(this, "为了您的账号安全,请重新登录");
            AppUpdateHelper.logout(activity);
        } else {
            ToastUtils.showMessage(this, "网络请求失败,请稍后重试");
        }
        e.printStackTrace();
        dismissProgress();
    }

    public abstract void onSuccess(T t);
}
