/*
 * Collects a phone number and password and hands them to ReceiveCodeActivity, which sends the code
 * and completes registration. The "下一步" action validates the input first. The phone icon clears
 * the number, and the password icon toggles masking.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PhoneAlarmUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * <li>类描述：注册页面
 */
public class RegisterActivity extends BaseHTActivity {

    @Bind(R.id.et_phone)
    EditText numberView;
    @Bind(R.id.et_pwd)
    EditText pwdView;

    @Override
    public int getLayoutId() {
        return R.layout.ht_activity_register;
    }

    @Override
    public void initData() {
        setRightText("注册").setRightTextAction("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReceiveCode();
            }
        });


    }

    /**
     * Checks run in order: either field empty, then the phone format via
     * PhoneAlarmUtils.isPhoneNumber. Only when both pass does the next screen start, receiving the
     * phone, the password and the registration flag under the keys ReceiveCodeActivity reads. This
     * screen then finishes, so Back from the next screen does not return here.
     */
    private void goToReceiveCode() {
        if(TextUtils.isEmpty(numberView.getText())||TextUtils.isEmpty(pwdView.getText())){
            showToast("手机号或密码不能为空");
        }else if(!PhoneAlarmUtils.isPhoneNumber(numberView.getText().toString())){
            showToast("手机号格式不正确");
        } else {
            String phoneNumber = numberView.getText().toString();
            String pwd = pwdView.getText().toString();
            Intent intent = new Intent(context, ReceiveCodeActivity.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("passwd", pwd);
            intent.putExtra("fromeRegister", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(-1);
    }

    @Override
    @OnClick({R.id.iv_clear_phone, R.id.iv_clear_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                numberView.setText("");
                break;
            case R.id.iv_clear_pwd:
                // The iv_clear_pwd icon does not clear the field. It switches the input type
                // between a masked and a plain text password.
                int inputType = pwdView.getInputType();
                // The comparison is exact. Any input type other than the plain masked-text pair,
                // including the plain text set below, switches to masked, and only that exact pair
                // switches back to plain text.
                if (inputType != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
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
