/*
 * Dagger factory whose get returns AppModule.provideRetrofit's result, the single Retrofit
 * instance that RetrofitClient keeps.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory {
    private final AppModule module;

    @Override
    public Object get() {
        return this.provideInstance();
    }

    public RetrofitFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    public Retrofit provideInstance() {
        // Null from the module becomes a NullPointerException with this message instead of
        // reaching the service factory.
        return Preconditions.checkNotNull(this.module.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(AppModule module) {
        return new RetrofitFactory(module);
    }
}
