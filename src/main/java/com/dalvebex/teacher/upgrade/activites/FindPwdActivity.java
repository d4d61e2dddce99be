/*
 * Collects an optional old password and a new password typed twice, checks them, and sends either
 * a forgotten-password request carrying a verification code or a reset request carrying the old
 * password. initData reads the intent to pick the mode, hides the old-password row in forgot mode
 * and links each input to its clear icon. Both the submit button and the right-hand title action
 * call submit, which stops at the first failed check with a toast. The activity closes only when
 * the server answers status 0.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.ForgotPwdRequest;
import com.dalvebex.teacher.upgrade.bean.request.ResetPwdRequest;
import com.dalvebex.teacher.upgrade.bean.response.ForgotPwdResp;
import com.dalvebex.teacher.upgrade.bean.response.ResetPwdResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * 类 描 述：  找回密码
 */

public class FindPwdActivity extends BaseHTActivity {


    @Bind(R.id.ll_old_pwd)
    View ll_old_pwd;
    @Bind(R.id.et_old_pwd)
    EditText oldPwdView;
    @Bind(R.id.et_pwd1)
    EditText newPwdView1;
    @Bind(R.id.et_pwd2)
    EditText newPwdView2;

    @Bind(R.id.iv_clear_pwd)
    View iv_clear_pwd1;
    @Bind(R.id.iv_clear_old_pwd)
    View iv_clear_old_pwd;
    @Bind(R.id.iv_clear_new_pwd2)
    View iv_clear_pwd2;

    /**
     * Read from KEY_VERIFY_CODE_ID in initData and sent only in forgot mode; it is null when the
     * extra is missing.
     */
    String verifyCodeId;
    boolean isForgetPwd = false;


    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_find_pwd;
    }

    @Override
    public void initData() {

        String from = getIntent().getStringExtra("KEY_FROM");

        // Testing from != null first keeps a missing extra from throwing; any value other than
        // KEY_FORGET_PWD, or none, means reset mode.
        isForgetPwd = from != null && from.equals("KEY_FORGET_PWD");
        verifyCodeId = getIntent().getStringExtra("KEY_VERIFY_CODE_ID");
        setRightText(isForgetPwd ? "找回密码" : "重置")
                .setRightTextAction("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSubmitClick(view);
                    }
                });

        // In forgot mode the row is hidden and submit skips the old-password check, so whatever
        // that box holds is not sent.
        ll_old_pwd.setVisibility(isForgetPwd ? View.GONE : View.VISIBLE);

        // Each icon changes only after its text changes, so until the first edit its visibility
        // comes from the layout.
        bindClearButton(oldPwdView, iv_clear_old_pwd);
        bindClearButton(newPwdView1, iv_clear_pwd1);
        bindClearButton(newPwdView2, iv_clear_pwd2);
    }

    void onSubmitClick(View view) {
        submit();
    }

    @Override
    public void initListeners() {

    }


    @Override
    public void onResumeExtra() {
    }

    @Override
    @OnClick({R.id.iv_clear_pwd, R.id.iv_clear_old_pwd, R.id.iv_clear_new_pwd2, R.id.bt_submit_login})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_clear_old_pwd:
                oldPwdView.setText("");
                break;
            case R.id.iv_clear_pwd:
                newPwdView1.setText("");
                break;
            case R.id.iv_clear_new_pwd2:
                newPwdView2.setText("");
                break;
            case R.id.bt_submit_login:
                submit();
                break;

        }
    }

    /**
     * Checks run in order: old password (reset mode only), new password, confirmation, then
     * equality; the first failure shows its toast and returns. Example: new "abc" and confirmation
     * "abd" pass both empty checks and stop at the mismatch.
     */
    private void submit() {


        String oldPwd = oldPwdView.getText().toString();

        if (!isForgetPwd && TextUtils.isEmpty(oldPwd)) {
            showToast("原密码不能为空");
            return;
        }

        final String newPwd = newPwdView1.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            showToast("重置密码不能为空");
            return;
        }
        String newPwd2 = newPwdView2.getText().toString();
        if (TextUtils.isEmpty(newPwd2)) {
            showToast("确认密码不能为空");
            return;
        }

        if (!newPwd.equals(newPwd2)) {
            showToast("重置密码和确认密码不同");
            return;
        }
        if (isForgetPwd) {


            ForgotPwdRequest request = new ForgotPwdRequest();
            // The phone comes from the stored KEY_USER_PHONE preference; an empty string is sent
            // when none is stored.
            request.phone = PreferenceUtils.getString("KEY_USER_PHONE", "");
            request.new_passwd = newPwd;
            request.verify_code = verifyCodeId;

            requestInteractor.forgetPwd2(request, new ProgressSubscriber<ForgotPwdResp>(activity) {
                @Override
                public void onSuccess(ForgotPwdResp resp) {
                    // Status 0 means success here; any other status shows the server's msg and
                    // leaves the screen open for another try.
                    if (resp.status == 0) {
                        showToast("密码找回成功");
                        finish();
                    } else {
                        showToast(resp.msg);
                    }
                }
            });

        } else {
            ResetPwdRequest request = new ResetPwdRequest();
            request.phone = PreferenceUtils.getString("KEY_USER_PHONE", "");

            request.old_passwd = oldPwd;
            request.new_passwd = newPwd;

            requestInteractor.resetPwd2(request, new ProgressSubscriber<ResetPwdResp>(activity) {
                @Override
                public void onSuccess(ResetPwdResp resp) {
                    if (resp.status == 0) {
                        showToast("密码重置成功");
                        finish();
                    } else {
                        showToast(resp.msg);
                    }
                }
            });
        }


    }


    @Override
    public void showToast(String str) {
        ToastUtil.show(this, str);
    }


    /**
     * Static, so the watcher holds no activity reference; the icon hides when the box is empty and
     * shows otherwise, updated after each edit.
     */
    private static void bindClearButton(EditText editText, final View clearButton) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.toString().length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

}
