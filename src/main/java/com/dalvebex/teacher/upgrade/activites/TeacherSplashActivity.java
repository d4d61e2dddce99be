/*
 * Teacher splash screen that hides the title bar, shows the teacher splash image, and after one
 * second opens TeacherMainActivity or the login screen, then finishes itself. initListeners
 * chooses from the stored user id and token and posts message 1000 or 1001 with a delay to a
 * Handler. The handler's handleMessage starts the matching activity. onDestroy removes the pending
 * message so it cannot navigate after the screen is gone.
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
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * 教师启动页
 */
public class TeacherSplashActivity extends BaseHTActivity {
    @Bind(R.id.ll_root)
    View rootView;

    /**
     * Runs the navigation on the thread that built the activity; only codes 1000 and 1001 do
     * anything, and other codes fall through.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
        rootView.setBackgroundResource(R.drawable.splash_teacher);
    }

    @Override
    public void initListeners() {
        long userId = PreferenceUtils.getLong("KEY_USER_ID", 0L);
        String userToken = PreferenceUtils.getString("KEY_USER_TOKEN","");
        // The id defaults to 0, which passes the >= 0 test, so the saved token decides. An empty
        // or missing token posts 1001 and leads to login.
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
        // Null clears every queued message and callback on this handler, so a delayed 1000 or 1001
        // cannot open a screen after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openMainActivity(){
        Intent intent = new Intent(this,TeacherMainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen leaves
        // the app instead of returning here.
        finish();
    }

    private void openLoginActivity(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
