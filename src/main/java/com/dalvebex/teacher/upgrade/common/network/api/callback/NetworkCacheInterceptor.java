/*
 * Stateless singleton interceptor that forwards every call to RetrofitClient.offlineCache, which
 * rewrites the request to read only from cache when no network is available.
 */
package com.dalvebex.teacher.upgrade.common.network.api.callback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class NetworkCacheInterceptor implements Interceptor {
    private static final NetworkCacheInterceptor INSTANCE = new NetworkCacheInterceptor();

    private NetworkCacheInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return RetrofitClient.offlineCache(chain);
    }
}
