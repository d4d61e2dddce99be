/*
 * Shows a launcher background and, after one second, routes to the main screen when a user id and
 * token are saved, or to login otherwise. The choice is made at once in onCreate but carried out
 * through a delayed Handler message. onDestroy removes pending messages, so a splash that has
 * closed starts neither screen.
 */
package com.dalvebex.teacher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.upgrade.activites.LoginActivity;

public class SplashActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Message codes for the delayed routing; handleMessage maps each one to its target screen.
     */
    private static final int PRE_MAIN_TO_MAIN = 1000;
    private static final int PRE_MAIN_TO_LOGIN = 1001;
    @ViewInject(R.id.ll_root)
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        rootView.setBackgroundResource(R.drawable.bg_launcher);
        routeByLogin();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages here stops a splash that closes within the delay from launching
        // the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void routeByLogin() {
        long userId = PreferenceUtils.getLong("KEY_USER_ID", 0L);
        String token = PreferenceUtils.getString("KEY_USER_TOKEN", "");
        // A zero id or an empty token counts as logged out; for example, a saved id with no token
        // still goes to login.
        if (userId == 0 || TextUtils.isEmpty(token)) {
            handler.sendEmptyMessageDelayed(PRE_MAIN_TO_LOGIN, 1000);
        }else {
            handler.sendEmptyMessageDelayed(PRE_MAIN_TO_MAIN, 1000);
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate posts to it,
     * even though it is declared below.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PRE_MAIN_TO_MAIN:
                    //if there is a saved user info,then go to main.
                    goMain();
                    break;
                case PRE_MAIN_TO_LOGIN:
                    //login
                    goLogin();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each route finishes the splash, so Back does not return to it.
     */
    private void goMain() {
        startActivity(new Intent(SplashActivity.this, TeacherMainActivity.class));
        finish();
    }

    private void goLogin() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes the splash when a started activity returns RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
