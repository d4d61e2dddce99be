/*
 * Takes a phone number, prefilled from the "phone" extra, validates it, then opens
 * ReceiveCodeActivity with it and closes itself. The right-hand title action runs the checks. A
 * text watcher shows the clear icon only while the box has text, and tapping the icon empties the
 * box.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.utils.CommonUtils;

public class ForgetPwdActivity extends BaseHTActivity {


    @Bind(R.id.et_phone)
    EditText numberView;

    /**
     * 清除号码
     */
    @Bind(R.id.iv_clear_phone)
    View clearPhoneView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData() {

        String phone = getIntent().getStringExtra("phone");
        // A missing extra passes null, which leaves the box empty; the watcher is added after
        // this, so the icon's visibility is not updated for this prefilled text.
        numberView.setText(phone);

        setRightText("忘记密码")
                .setRightTextAction("下一步", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String number = numberView.getText().toString();
                        // 检查输入的号码
                        if (TextUtils.isEmpty(number)) {
                            CommonUtils.showToast(getApplicationContext(), "请输入手机号");
                            return;
                        }
                        // Empty input is caught first so it gets its own message; isValidPhone
                        // then decides the format.
                        if (!CommonUtils.isValidPhone(number)) {
                            CommonUtils.showToast(getApplicationContext(), "手机号格式不正确");
                            return;
                        }
                        Intent intent = new Intent(context, ReceiveCodeActivity.class);
                        // Passed on under the key phoneNumber, not phone, which is the key read
                        // here.
                        intent.putExtra("phoneNumber", number);
                        startActivity(intent);
                        // Finishing right after startActivity removes this screen, so going back
                        // from the code screen does not return here.
                        finish();
                    }
                });
        watchPhoneInput();
    }

    /**
     * 监听编辑手机号码框
     */
    private void watchPhoneInput() {

        numberView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                clearPhoneView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }



    @Override
    public void initListeners() {

    }


    @Override
    public void onResumeExtra() {
    }

    @Override
    @OnClick({ R.id.iv_clear_phone})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_clear_phone:
                // Clearing fires afterTextChanged with empty text, which hides the icon itself.
                numberView.setText("");
                break;

        }
    }

    @Override
    public void showToast(String str) {
        ToastUtil.show(this, str);
    }
}
