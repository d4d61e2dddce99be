/*
 * Shared base for activities. onCreate injects mxRequestInteractor through the application's
 * component, registers a receiver that closes the activity on the package's "closeapp" broadcast,
 * creates the loading dialog and reads the user id and area. loadTestTopics requests exercises and
 * hands the result to TestExerciseActivity. The receiver registered in onCreate is unregistered in
 * onDestroy. The loading dialog is hidden in onStop. Umeng analytics are reported on each resume
 * and pause.
 */
package com.dalvebex.teacher.frame;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lesscode.util.LogUtils;
import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.model.TestTopicList;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.ui.TestExerciseActivity;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;
import com.dalvebex.teacher.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import javax.inject.Inject;

public class BaseActivity extends FragmentActivity {

    protected Dialog progressDialog;

    @Inject
    public MxRequestInteractor mxRequestInteractor;

    /**
     * Finishes this activity on the package-specific close action, so one broadcast closes every
     * live activity built on this class.
     */
    protected BroadcastReceiver closeAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BaseActivity.this.getPackageName() + "closeapp")) {
                BaseActivity.this.finish();
            }
        }
    };

    /**
     * 0 means no user. areaId keeps 1 unless a current user supplies its own area.
     */
    protected long userId = 0;
    protected int areaId = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any use of mxRequestInteractor, which stays null until injected.
        BaseApplication.getApiService().inject(this);

        IntentFilter closeAppFilter = new IntentFilter(this.getPackageName() + "closeapp");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(closeAppReceiver, closeAppFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(closeAppReceiver, closeAppFilter);
        }

        // Created here so that showProgress, hideProgress and loadTestTopics have a dialog after
        // onCreate.
        progressDialog = CommonUtils.createLoadingDialog(this, "");

        User u = AppDataManager.getInstance().getCurrentUser();

        if (u != null) {
            userId = u.getUid();
            areaId = u.getAreaId();
        } else {
            // With no current user, areaId keeps its default of 1 and userId is 0 if no id is
            // stored.
            userId = PreferenceUtils.getLong("KEY_USER_ID", 0);
        }
    }


    /**
     * Reads kqid, count and examName from the launching intent. kqid 0 selects exercise type 1 and
     * any other kqid selects type 2. For example, no extras gives type 1, kqid 0 and a count of
     * 15. A null result shows a toast and keeps this screen open. On failure the server message is
     * shown when present.
     */
    protected void loadTestTopics() {
        final int kqid = getIntent().getIntExtra("kqid", 0);
        final int count = getIntent().getIntExtra("count", 15);
        final String examName = getIntent().getStringExtra("examName");
        progressDialog.show();
        AppDataManager.getInstance().getRequestService().getExercises(kqid == 0 ? 1 : 2, userId, count, kqid, areaId, new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object result) {
                Logger.log("result = " + result);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) {
                    CommonUtils.showToast(getApplicationContext(), "列表为空");
                    Logger.log("返回为空");
                } else {
                    // Expects the request service to deliver a TestTopicList on success.
                    TestTopicList testTopicList = (TestTopicList) result;
                    ArrayList<String> qIds = CommonUtils.collectQuestionIds(testTopicList);
                    Intent intent = new Intent(BaseActivity.this, TestExerciseActivity.class);
                    intent.putExtra("qIds", qIds);
                    intent.putExtra("examId", testTopicList.examId);
                    intent.putExtra("kqid", kqid);
                    intent.putExtra("count", count);
                    intent.putExtra("examName", examName);
                    // kqid, count and examName are passed on unchanged, alongside the question ids
                    // and exam id taken from the result.
                    startActivity(intent);
                    // Finishing here means Back from the exercise screen skips this activity.
                    finish();
                }

            }

            @Override
            public void onFailure(int failureCode, String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Logger.log("failureCode = " + failureCode + ", message = " + message);
                if (message != null) {
                    CommonUtils.showToast(getApplicationContext(), message);
                }
            }
        });
    }

    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Both must stay, or the receiver would outlive
        // the activity.
        unregisterReceiver(closeAppReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info("打开 " + this.getClass().getSimpleName());
        // HtApplication turns off Umeng's automatic activity tracking, so these onResume and
        // onPause calls are what record activity time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
