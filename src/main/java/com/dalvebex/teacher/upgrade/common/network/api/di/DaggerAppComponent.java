/*
 * Wires AppModule's provide methods into a provider chain, Retrofit to service to interactor. It
 * hands the interactor provider to the members injectors of two activity and two fragment base
 * classes. Each inject call delegates to the matching injector, and the application gets no
 * injection. None of the providers is cached, so every get reruns the module method.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.BaseActivity_MembersInjector;
import com.dalvebex.teacher.ui.TeacherMainFragment;
import com.dalvebex.teacher.ui.TeacherMainFragment_MembersInjector;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity;
import com.dalvebex.teacher.upgrade.base.BaseHTActivity_MembersInjector;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment;
import com.dalvebex.teacher.upgrade.base.BaseHTFragment_MembersInjector;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
    private Provider<Retrofit> retrofitProvider;
    private Provider<MxRequestInteractor.MxdService> mxdServiceProvider;
    private Provider<MxRequestInteractor> mxRequestInteractorProvider;
    private MembersInjector<BaseHTActivity> baseHTActivityInjector;
    private MembersInjector<BaseActivity> baseActivityInjector;
    private MembersInjector<BaseHTFragment> baseHTFragmentInjector;
    private MembersInjector<TeacherMainFragment> teacherMainFragmentInjector;

    private DaggerAppComponent(Builder builder) {
        // Checked only when assertions are enabled; build always passes a builder.
        assert builder != null;
        this.initialize(builder);
    }

    public static Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    /**
     * Order matters: each factory captures the provider made on the line before. The Retrofit
     * provider must exist before the service provider, and that before the interactor provider;
     * the four injectors come last because they all take the interactor provider.
     */
    private void initialize(final DaggerAppComponent.Builder builder) {
        this.retrofitProvider = RetrofitFactory.create(builder.module);
        this.mxdServiceProvider = MxdServiceFactory.create(builder.module, this.retrofitProvider);
        this.mxRequestInteractorProvider = MxRequestInteractorFactory.create(builder.module, this.mxdServiceProvider);
        this.baseHTActivityInjector = BaseHTActivity_MembersInjector.create(this.mxRequestInteractorProvider);
        this.baseActivityInjector = BaseActivity_MembersInjector.create(this.mxRequestInteractorProvider);
        this.baseHTFragmentInjector = BaseHTFragment_MembersInjector.create(this.mxRequestInteractorProvider);
        this.teacherMainFragmentInjector = TeacherMainFragment_MembersInjector.create(this.mxRequestInteractorProvider);
    }

    //基类
    @Override
    public void inject(BaseHTActivity activityBase) {
        this.baseHTActivityInjector.injectMembers(activityBase);
    }

    //基类
    @Override
    public void inject(BaseActivity activityBase) {
        this.baseActivityInjector.injectMembers(activityBase);
    }

    //升级基类fragment
    @Override
    public void inject(BaseHTFragment mainFragment) {
        this.baseHTFragmentInjector.injectMembers(mainFragment);
    }

    //教师端
    @Override
    public void inject(TeacherMainFragment teacherMainFragment) {
        this.teacherMainFragmentInjector.injectMembers(teacherMainFragment);
    }

    @Override
    public void inject(BaseApplication baseApp) {
        // Does nothing to the application: Dagger's no-op injector leaves its fields unchanged.
        MembersInjectors.noOp().injectMembers(baseApp);
    }

    public static final class Builder {
        private AppModule module;

        private Builder() {
        }

        /**
         * Without appModule, a default AppModule is used.
         */
        public AppComponent build() {
            // A null module means appModule was never called, so a fresh AppModule is used;
            // AppModule keeps no state, so a new one behaves the same.
            if (this.module == null) {
                this.module = new AppModule();
            }
            return new DaggerAppComponent(this);
        }

        public DaggerAppComponent.Builder appModule(AppModule appModule) {
            // Rejects null at once with Dagger's null check rather than at build time.
            this.module = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
