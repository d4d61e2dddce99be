/*
 * Provides the three network objects in a chain: the shared Retrofit from RetrofitClient, a
 * service created from it, and an interactor wrapping that service.
 */
package com.dalvebex.teacher.upgrade.common.network.api.di;

import com.dalvebex.teacher.upgrade.common.network.api.callback.RetrofitClient;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractor;
import com.dalvebex.teacher.upgrade.common.network.api.interaction.MxRequestInteractorImpl;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module
public class AppModule {

    @Provides
    public Retrofit provideRetrofit() {
        return RetrofitClient.getRetrofit();
    }

    @Provides
    public MxRequestInteractor.MxdService provideMxdService(Retrofit retrofit) {
        // Implements the service interface through Retrofit, so its request methods use the base
        // URL and client set up in RetrofitClient.
        return retrofit.create(MxRequestInteractor.MxdService.class);
    }

    @Provides
    public MxRequestInteractor provideMxRequestInteractor(MxRequestInteractor.MxdService mxdService) {
        return new MxRequestInteractorImpl(mxdService);
    }
}
