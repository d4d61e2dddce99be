/*
 * Members-injection entry points for the upgrade fragment base class and the teacher main
 * fragment, implemented by DaggerAppComponent.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.ui.TeacherMainFragment;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;

public interface FragmentInjector {

    //升级fragment基类
    void inject(BaseHTFragment mainFragment);

    //教师端页面
    void inject(TeacherMainFragment teacherMainFragment);
}
