/*
 * Fragment base that gets a MxRequestInteractor from the application's Dagger component each time
 * its view is created.
 */
package com.dalvebex.teacher.upgrade.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import javax.inject.Inject;

/**
 * 基类
 */
public abstract class BaseHTFragment extends BaseFragment {

    @Inject
    public MxRequestInteractor requestInteractor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injected before super.onCreateView, so the field is set before BaseFragment calls
        // initListeners, initView and initData.
        BaseApplication.getApiService().inject(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

}
