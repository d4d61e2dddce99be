/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the shared shell and puts
 * getLayoutId's layout in its content frame. Unlike the activity, it binds ButterKnife against the
 * whole root, then calls initListeners, initView, initData and initEvents in that order.
 * Visibility is reported to Umeng as a page named by the class's simple name, and bindings are
 * released when the view is destroyed.
 */
package com.dalvebex.teacher.upgrade.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lesscode.util.LogUtils;
import com.lesscode.util.ViewUtils2;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.common.helper.MessageView;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 *  基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, MessageView {

    public Activity activity;
    public Context context;
    public ViewGroup rootView;
    FrameLayout contentFrame;

    public <T extends View> T findView(@NonNull View rootView, @IdRes int id) {
        return ViewUtils2.findView(rootView, id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned only here, so both fields stay null until the first onCreateView.
        context = getActivity();
        activity = getActivity();

        //根布局
        rootView = (ViewGroup) inflater.inflate(R.layout.common_layout_main, null);

        //子view
        contentFrame = findView(rootView, R.id.common_content_main);
        // Clears any children the shell defines inside the frame, so only the subclass layout
        // remains.
        contentFrame.removeAllViews();
        contentFrame.addView(inflater.inflate(getLayoutId(), null));

        //注解
        ButterKnife.bind(this, rootView);

        // Listeners are set up before initView and initData here, the reverse of
        // BaseActivity's order.
        initListeners();

        initView();
        initData();
        initEvents();

        return rootView;
    }

    public void initView() {
    }

    public void initListeners() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so views reached through them must not be used after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("打开 " + getClass().getSimpleName());
        // Pages are keyed by simple class name, so two instances of one class report as the same
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 填充子布局资源id
     */
    public abstract int getLayoutId();

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }


    public abstract void initData();

    public void initEvents() {
    }

}
