/*
 * Login screen: the user enters a phone number and password, and a submit click sends them through
 * requestInteractor.login2. On a response whose status is not 1, the returned user id, token,
 * name, subject and category are stored in preferences, on the HtApplication instance and in
 * CommonValueSetter. A main screen chosen by package name then opens and this activity finishes.
 * initData attaches a watcher that shows the clear button only while the phone field holds text.
 * onClick dispatches the four bound views by id, which also opens the password-reset and register
 * screens.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.LoginRequest;
import com.dalvebex.teacher.upgrade.bean.response.LoginResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.utils.CommonValueSetter;

import intent.IntentBuilder;

/**
 * Description:登陆界面
 */
public class LoginActivity extends BaseHTActivity {

    /**
     * Filled by LoginActivity$$ViewBinder on bind and set back to null on unbind, so these fields
     * are only usable between the two calls.
     */
    @Bind(R.id.bt_submit_login)
    View loginBtn;
    @Bind(R.id.tv_forget_pwd)
    View forgetPwdView;
    @Bind(R.id.et_phone)
    EditText numberView;
    @Bind(R.id.et_pwd)
    EditText pwdView;
    @Bind(R.id.tv_register)
    TextView registerView;
    @Bind(R.id.iv_clear_phone)
    View clearPhoneView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_login;
    }

    @Override
    public void initData() {
        setRightText("登录");
        initPhoneWatcher();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onResumeExtra() {

    }

    private void initPhoneWatcher() {
        numberView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear button, so
                // clearing the field also hides the button. Typing one digit gives length 1 and
                // shows it; deleting that digit gives 0 and GONE.
                clearPhoneView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    @OnClick({R.id.bt_submit_login, R.id.tv_forget_pwd, R.id.tv_register, R.id.iv_clear_phone})
    public void onClick(View v) {
        // Each case keys on the clicked view's id; an id outside these four falls through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                numberView.setText("");
                break;
            case R.id.bt_submit_login:
                doLogin();
                break;
            case R.id.tv_forget_pwd:
                // Passes whatever is currently typed, possibly an empty string, as the phone
                // extra.
                startActivity(new IntentBuilder(context, ForgetPwdActivity.class)
                        .putExtra("phone", numberView.getText().toString())
                        .build());
                break;
            case R.id.tv_register:
                Intent i = new Intent(this, RegisterActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release: the activity finishes itself and returns true, so the
        // superclass never sees the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void doLogin() {
        // Kept final so the success callback stores this exact typed value under KEY_USER_PHONE,
        // not the field's content at response time.
        final String phone = numberView.getText().toString();
        String pwd = pwdView.getText().toString();
        LoginRequest loginReq = new LoginRequest();
        loginReq.phone = phone;
        loginReq.passwd = pwd;
        requestInteractor.login2(loginReq, new ProgressSubscriber<LoginResp>(activity) {
            @Override
            public void onSuccess(LoginResp loginResp) {
                // Status 1 is treated as failure: only the server's message is shown and the
                // screen stays open. Any other status is taken as success, and data is read
                // without a null check.
                if (1 == loginResp.status) {
                    showToast(loginResp.msg);
                } else {
                    // All session values are stored before any next screen is started.
                    PreferenceUtils.putLong("KEY_USER_ID", loginResp.data.uid);
                    PreferenceUtils.putString("KEY_USER_TOKEN", loginResp.data.token);
                    PreferenceUtils.putString("KEY_USER_NAME", loginResp.data.uname);
                    PreferenceUtils.putString("KEY_USER_PHONE", phone);
                    HtApplication.getInstance().setSubjectId(loginResp.data.subjectId);
                    HtApplication.getInstance().setSubjectName(loginResp.data.subjectName);
                    PreferenceUtils.putString("KEY_LOCATION_NAME", loginResp.data.locationName);
                    PreferenceUtils.putInt("KEY_CATEGORY_ID", loginResp.data.categoryId);
                    PreferenceUtils.putString("KEY_CATEGORY_NAME", loginResp.data.categoryName);
                    CommonValueSetter.setToken(loginResp.data.token);
                    CommonValueSetter.setUserId(loginResp.data.uid);

                    // One branch opens HtMainActivity, for a package name containing shenlun.
                    // Every other package, whether or not its name contains teacher, opens
                    // TeacherMainActivity.
                    if (getPackageName().contains("shenlun")) {
                        startActivity(new IntentBuilder(context, HtMainActivity.class).build());

                    } else if (getPackageName().contains("teacher")) {
                        startActivity(new IntentBuilder(context, TeacherMainActivity.class).build());

                    } else {
                        startActivity(new IntentBuilder(context, TeacherMainActivity.class).build());

                    }

                    // Finishing removes the login screen from the back stack, so pressing back on
                    // the main screen does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
