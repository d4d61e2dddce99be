/*
 * Sends user feedback. Submit reads the content and email fields, adds the stored user phone and
 * name from preferences, and posts a FeedBackRequest through requestInteractor. The response
 * status decides whether the screen closes with a thank-you toast or shows the server message.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.bean.request.FeedBackRequest;
import com.dalvebex.teacher.upgrade.bean.response.FeedBackResp;
import com.dalvebex.teacher.upgrade.common.network.api.callback.ProgressSubscriber;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * 反馈
 */
public class AdviceActivity extends BaseHTActivity {


    @Bind(R.id.et_street)
    EditText emailView;
    @Bind(R.id.et_advice_content)
    EditText contentView;

    @Override
    public int getLayoutId()
    {
        return R.layout.ht_act_advice;
    }

    @Override
    public void initData()
    {

        setRightText("反馈");
    }

    @Override
    public void initListeners()
    {

    }

    @Override
    public void onResumeExtra()
    {

    }

    @Override
    @OnClick({R.id.bt_submit})
    public void onClick(View v)
    {
        // After the switch, the click is also passed to the base class handler.
        switch (v.getId())
        {
            case R.id.bt_submit:
                submitFeedback();
                break;
        }
        super.onClick(v);
    }

    private void submitFeedback()
    {

        // getText().toString() returns a string, so the null test below only matters if that
        // changes.
        String email = emailView.getText().toString();
        // 只保留含有 @ 的邮箱
        if (null == email || !email.contains("@"))
        {
            // Text without "@" is sent as no email at all. For example, "abc" becomes null, while
            // "a@b" is kept as typed.
            email = null;
        }
        FeedBackRequest request = new FeedBackRequest();
        request.email = email;
        request.qq = null;
        request.content = contentView.getText().toString();
        // Phone and name come from preferences and default to "" when no value is stored.
        request.phone = PreferenceUtils.getString("KEY_USER_PHONE", "");
        // The title is the fixed string "title". Only the content field carries the user's text.
        request.title = "title";
        request.uname = PreferenceUtils.getString("KEY_USER_NAME", "");

        requestInteractor.feedback2(request, new ProgressSubscriber<FeedBackResp>(activity)
        {
            @Override
            public void onSuccess(FeedBackResp feedBackResp)
            {
                // Status 0 means success here. Any other status shows the server's msg and keeps
                // the form open, so the user can retry.
                if (feedBackResp.status == 0)
                {
                    AdviceActivity.this.showToast("反馈成功");
                    AdviceActivity.this.finish();
                } else
                {
                    AdviceActivity.this.showToast(feedBackResp.msg);
                }
            }
        });
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }
}
