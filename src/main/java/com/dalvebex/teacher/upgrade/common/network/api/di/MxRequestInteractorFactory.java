/*
 * Dagger factory that builds an MxRequestInteractor on each get by pulling a service from the
 * given provider and passing it to AppModule.provideMxRequestInteractor.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MxRequestInteractorFactory implements Factory {
    private final AppModule module;
    private final Provider<MxRequestInteractor.MxdService> mxdServiceProvider;

    @Override
    public Object get() {
        return this.provideInstance();
    }

    public MxRequestInteractorFactory(AppModule module, Provider<MxRequestInteractor.MxdService> mxdServiceProvider) {
        assert module != null;
        this.module = module;
        assert mxdServiceProvider != null;
        this.mxdServiceProvider = mxdServiceProvider;
    }

    public MxRequestInteractor provideInstance() {
        // Fails with a NullPointerException carrying this message if the module returns null. The
        // service provider is asked anew on every call, so each interactor gets its own service
        // lookup.
        return Preconditions.checkNotNull(this.module.provideMxRequestInteractor(this.mxdServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MxRequestInteractor> create(AppModule module, Provider<MxRequestInteractor.MxdService> mxdServiceProvider) {
        return new MxRequestInteractorFactory(module, mxdServiceProvider);
    }
}
