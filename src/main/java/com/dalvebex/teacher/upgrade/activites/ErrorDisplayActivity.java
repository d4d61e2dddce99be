/*
 * Displays an error message passed in the launching intent and offers to share it. initData reads
 * the text into errorMessage and shows it. The share button sends that same text as plain text
 * through ACTION_SEND and then ends the process.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;

/**
 * 错误信息展示页
 */
public class ErrorDisplayActivity extends BaseHTActivity {

    /**
     * Kept in a field so the share handler sends exactly the text that initData displayed.
     */
    private String errorMessage;

    @Bind(R.id.tv)
    TextView tv;

    @Override
    public int getLayoutId()
    {
        return R.layout.ht_activity_error_detail;
    }

    @Override
    public void initData()
    {
        // If the extra is absent, this is null and the TextView shows no text.
        errorMessage = getIntent().getStringExtra("KEY_ERROR_MESSAGE");
        tv.setText(errorMessage);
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
    @OnClick({R.id.btn_share})
    public void onClick(View v)
    {
        // Here the base class sees the click before the share logic runs.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_share:
                // The intent names no target component, so the system resolves a handler for plain
                // text sending.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, errorMessage);
                intent.setType("text/plain");
                startActivity(intent);
                // System.exit ends the whole process right after startActivity returns, so nothing
                // after this line in the app runs.
                System.exit(0);
                break;
        }
    }


    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }
}
