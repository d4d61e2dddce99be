/*
 * Activity base that gets a MxRequestInteractor from the application's Dagger component before the
 * normal BaseMXActivity setup runs.
 */
package com.dalvebex.teacher.upgrade.base;

import android.os.Bundle;

import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import javax.inject.Inject;

/**
 * 基类
 */
public abstract class BaseHTActivity extends BaseMXActivity {


    @Inject
    public MxRequestInteractor requestInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before super.onCreate, so requestInteractor is already set when initViews,
        // initData and initListeners run.
        BaseApplication.getApiService().inject(this);
        super.onCreate(savedInstanceState);
    }

    public void onInjected() {
    }

    public void onInjectedExtra() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

}
