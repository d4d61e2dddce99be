/*
 * Splash screen that hides the title bar, shows the launcher background, and after one second
 * opens either the main screen or the login screen, then finishes itself. initListeners picks the
 * target from the stored user id and token and posts message 1000 or 1001 with a delay to a
 * Handler. The handler's handleMessage starts the matching activity. onDestroy drops any message
 * still queued.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

public class SplashActivity extends BaseHTActivity {
    @Bind(R.id.ll_root)
    View rootView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 1000 (main) and 1001 (login) are acted on; any other message code falls through
            // without navigating.
            switch (msg.what){
                case 1000:
                    openMainActivity();
                    break;
                case 1001:
                    openLoginActivity();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_splash;
    }

    @Override
    public void initData() {
        setTitleVisibility(View.GONE);
        rootView.setBackgroundResource(R.drawable.bg_launcher);
    }

    @Override
    public void initListeners() {
        long userId = PreferenceUtils.getLong("KEY_USER_ID", 0L);
        String userToken = PreferenceUtils.getString("KEY_USER_TOKEN","");
        // The stored id defaults to 0, which passes the >= 0 test, so in practice the saved token
        // decides: no token saved gives message 1001 and the login screen.
        if (userId >= 0 && !TextUtils.isEmpty(userToken)){
            handler.sendEmptyMessageDelayed(1000,1000);
        }else {
            handler.sendEmptyMessageDelayed(1001,1000);
        }
    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this,content);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback on this handler, so a queued
        // 1000 or 1001 cannot start an activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openMainActivity(){
        Intent intent = new Intent(this,HtMainActivity.class);
        startActivity(intent);
        // finish takes the splash off the back stack, so Back from the next screen does not return
        // here.
        finish();
    }

    private void openLoginActivity(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
