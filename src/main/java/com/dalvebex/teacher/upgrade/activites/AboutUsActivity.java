package com.dalvebex.teacher.upgrade.activites;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lesscode.util.VersionUtil;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.utils.AppUpdateHelper;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseHTActivity {


    @Bind(R.id.tv_app_version_hint)
    TextView tv_app_version_hint;
    @Bind(R.id.tv_copyright)
    TextView tv_copyright;
    @Bind(R.id.tv_copyright_detail)
    TextView tv_copyright_detail;

    @Override
    public int getLayoutId()
    {
        return R.layout.ht_act_about_me;
    }

    @Override
    public void initData()
    {

        // The header text is built from the app_name resource, so renaming the app changes it with
        // no code edit.
        setRightText(String.format("关于%s", getResources().getString(R.string.app_name)));
        tv_copyright.setText(String.format("%s 版权所有", getString(R.string.app_name)));
        tv_copyright_detail.setText(String.format("Copyright@ 2016 我是教师 All Rights Reserved."));
    }

    @Override
    public void initListeners()
    {
        // The label joins the app name, " V" and the version name from VersionUtil. For example,
        // name A and version 2.0 give "A V2.0".
        tv_app_version_hint.setText(getString(R.string.app_name) + " V" + VersionUtil.getVersionName(context));

    }

    @Override
    public void onResumeExtra()
    {

    }

    @Override
    @OnClick({R.id.tv_advices, R.id.tv_check_update})
    public void onClick(View view)
    {
        // Ids other than the two bound ones fall through and reach only the base handler.
        switch (view.getId())
        {

            case R.id.tv_advices:
                startActivity(new Intent(this, AdviceActivity.class));
                break;
            case R.id.tv_check_update:
                checkUpdate();
                break;
        }
        // This runs after the local switch for both buttons, so the base class sees every click
        // after this screen has acted on it.
        super.onClick(view);
    }

    private void checkUpdate()
    {

        // The check is handed to AppUpdateHelper with the host activity and a false flag.
        AppUpdateHelper.checkUpdate(activity, false);
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtil.show(this, msg);
    }
}
