/*
 * Singleton-annotated Dagger component built from AppModule that combines the activity and
 * fragment injection methods and adds one for the application.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.upgrade.application.BaseApplication;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = AppModule.class)
@Singleton
public interface AppComponent extends ActivityInjector, FragmentInjector {

    void inject(BaseApplication baseApp);
}
