/*
 * Abstract activity that puts each screen's layout inside a shared shell layout and runs setup in
 * a fixed order. onCreate sets the shell, calls initHeader, inflates getLayoutId into the content
 * frame and binds ButterKnife. It then calls initViews, initData and initListeners. Resume and
 * pause are reported to Umeng analytics.
 */
package com.dalvebex.teacher.upgrade.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lesscode.util.LogUtils;
import com.lesscode.util.ViewUtils2;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.common.helper.MessageView;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, MessageView {

    public Context context;
    public Activity activity;
    FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        //根布局
        setContentView(R.layout.common_layout_main);
        // Runs before the child layout exists, so header code can only find views that are in the
        // shell.
        initHeader();

        //子view
        View layout = View.inflate(this, getLayoutId(), null);

        //把子view放入父布局
        contentFrame = (FrameLayout) findView(R.id.common_content_main);
        contentFrame.addView(layout);

        // Bound against the child layout only, so @Bind ids must be in getLayoutId's layout and
        // not in the shell.
        ButterKnife.bind(this, layout);

        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public void initHeader() {
    }

    public <T extends View> T findView(@IdRes int id) {
        return ViewUtils2.findView(this, id);
    }

    protected void initViews() {
    }

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public void onResume() {
        LogUtils.info("打开 " + getClass().getSimpleName());
        super.onResume();
        // Subclass hook that runs after the framework resume and before analytics is notified.
        onResumeExtra();
        MobclickAgent.onResume(this);
    }

    public abstract void onResumeExtra();

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

}
