/*
 * Members-injection entry points for the two activity base classes; DaggerAppComponent fills their
 * interactor fields from its providers.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;

public interface ActivityInjector {

    //基类
    void inject(BaseActivity activityBase);

    //升级activity基类
    void inject(BaseHTActivity activityBase);
}
