/*
 * Dagger factory that builds the Retrofit service on each get from the Retrofit provider's current
 * value through AppModule.provideMxdService.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MxdServiceFactory implements Factory {
    private final AppModule module;
    private final Provider<Retrofit> retrofitProvider;

    @Override
    public Object get() {
        return this.provideInstance();
    }

    public MxdServiceFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    public MxRequestInteractor.MxdService provideInstance() {
        // Throws a NullPointerException with the given message if the module returns null. Since
        // the Retrofit provider reaches RetrofitClient's cached instance, every service shares one
        // client.
        return Preconditions.checkNotNull(this.module.provideMxdService(this.retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MxRequestInteractor.MxdService> create(AppModule module, Provider<Retrofit> retrofitProvider) {
        return new MxdServiceFactory(module, retrofitProvider);
    }
}
