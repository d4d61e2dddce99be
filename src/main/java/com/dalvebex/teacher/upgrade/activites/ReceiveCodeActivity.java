/*
 * Drives the code-verification step shared by registration and password recovery. On start it asks
 * the server to text a code to the phone passed in the intent, then runs a 60-tick countdown on
 * the refetch button. The "下一步" action sends the typed code to register2 when the intent flagged
 * registration, otherwise to checkVerifyCode2. A success stores the user data and moves on to the
 * next screen, while a status of 1 shows the server message.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.FetchPwdRequest;
import com.dalvebex.teacher.upgrade.bean.request.FetchVerifyCodeRequest;
import com.dalvebex.teacher.upgrade.bean.request.RegisterRequest;
import com.dalvebex.teacher.upgrade.bean.response.FetchPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.FetchVerifyCodeResp;
import com.dalvebex.teacher.upgrade.bean.response.RegisterResp;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.utils.CommonValueSetter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import intent.IntentBuilder;

/**
 * <li>类描述：验证码界面
 */
public class ReceiveCodeActivity extends BaseHTActivity {
    @Bind(R.id.et_code)
    EditText codeView;
    @Bind(R.id.bt_refetch_code)
    Button reFetchView;

    @Bind(R.id.tv_forget_pwd)
    TextView tipsView;
    /**
     * Phone number from the launching intent, used by all three requests.
     */
    private String phone;
    /**
     * Picks which request the "下一步" action sends; it defaults to false, which means password
     * recovery.
     */
    private boolean fromRegister;
    /**
     * Password from the register screen. It is only read when registering.
     */
    private String passwd;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_receive_code;
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phoneNumber");
        tipsView.setText(getString(R.string.receive_code_title_hint,phone));
        passwd = getIntent().getStringExtra("passwd");
        // The key must match, letter for letter, the one RegisterActivity puts; any other intent
        // falls back to false.
        fromRegister = getIntent().getBooleanExtra("fromeRegister",false);
        setRightText(fromRegister ? "注册" : "找回密码").setRightTextAction("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getText().toString();
                if (fromRegister) {
                    registerAccount(code);
                } else {
                    resetPassword(code);
                }
            }
        });


    }

    /**
     * 重置密码
     *
     * @param code 验证码
     */
    private void resetPassword(final String code) {
        onInjected();
        FetchPwdRequest fetchPwdRequest = new FetchPwdRequest();
        fetchPwdRequest.phone = phone;
        fetchPwdRequest.verify_code = code;
        requestInteractor.checkVerifyCode2(fetchPwdRequest, new ProgressSubscriber<FetchPwdResp>(activity) {
            @Override
            public void onSuccess(FetchPwdResp response) {
                onInjectedExtra();
                if (1 == response.status) {
                    showToast(response.msg);
                } else {
                    // The phone number is stored before leaving, and FindPwdActivity receives the
                    // code under KEY_VERIFY_CODE_ID.
                    PreferenceUtils.putString("KEY_USER_PHONE", phone);
                    startActivity(new IntentBuilder(ReceiveCodeActivity.this.context, FindPwdActivity.class).
                            putExtra("KEY_FROM", "KEY_FORGET_PWD").
                            putExtra("KEY_VERIFY_CODE_ID", code).build());
                    finish();
                }

            }
        });
    }

    /**
     * 注册账号
     */
    private void registerAccount(final String code) {
        onInjected();
        RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.phone = phone;
        registerRequest.passwd = passwd;
        registerRequest.verify_code = code;
        requestInteractor.register2(registerRequest, new ProgressSubscriber<RegisterResp>(activity) {
            @Override
            public void onSuccess(RegisterResp response) {
                onInjectedExtra();
                if (1 == response.status) {
                    showToast(response.msg);
                } else {
                    showToast("注册成功");
                    PreferenceUtils.putLong("KEY_USER_ID", response.data.uid);
                    PreferenceUtils.putString("KEY_USER_TOKEN", response.data.token);
                    PreferenceUtils.putString("KEY_USER_NAME", response.data.uname);
                    PreferenceUtils.putString("KEY_USER_PHONE", phone);
                    CommonValueSetter.setToken(response.data.token);
                    CommonValueSetter.setUserId(response.data.uid);
                    Intent intent=new Intent(ReceiveCodeActivity.this,SelectExamTypeActivity.class);
                    // With "login", SelectExamTypeActivity opens TeacherMainActivity whenever the
                    // user leaves it.
                    intent.putExtra("from","login");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * A code is requested as soon as the screen sets up its listeners, so entering the screen
     * sends an SMS without any tap.
     */
    @Override
    public void initListeners() {
        requestVerifyCode();
    }

    @Override
    public void onResumeExtra() {

    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        onInjected();
        FetchVerifyCodeRequest fetchVerifyCodeRequest = new FetchVerifyCodeRequest();
        fetchVerifyCodeRequest.phone = phone;
        requestInteractor.fetchVerifyCode2(fetchVerifyCodeRequest, new ProgressSubscriber<FetchVerifyCodeResp>(activity) {
            @Override
            public void onSuccess(FetchVerifyCodeResp response) {
                onInjectedExtra();
                if (1 == response.status) {
                    showToast(response.msg);
                } else {
                    onInjectedExtra();
                    showToast("验证码已发送到你手机");
                    startCountDown();
                }

            }
        });
    }

    /**
     * 倒计时60s
     */
    private void startCountDown() {
        Observable.timer(0, 1000, TimeUnit.MILLISECONDS)
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateCountDown(aLong);
                    }

                    public void updateCountDown(Long count) {
                        if (count < 59) {
                            reFetchView.setBackgroundResource(R.drawable.count_down_bg_sharp);
                            reFetchView.setClickable(false);
                            reFetchView.setFocusable(false);
                            reFetchView.setText(59 - count + "");
                        } else {
                            reFetchView.setBackgroundResource(R.drawable.login_btn_bg_sharp);
                            reFetchView.setClickable(true);
                            reFetchView.setFocusable(true);
                            reFetchView.setText(R.string.re_sent_text);
                        }
                    }
                });
    }

    /**
     * Reached through the debounced listener from the ViewBinder. Only the refetch id is handled,
     * and it sends a new code request, which restarts the countdown when it succeeds.
     */
    @Override
    @OnClick(R.id.bt_refetch_code)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_refetch_code:
                requestVerifyCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.show(this, content);
    }
}
