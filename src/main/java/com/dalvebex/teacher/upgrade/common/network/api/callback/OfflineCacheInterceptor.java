/*
 * Stateless singleton interceptor that forwards every call to RetrofitClient.networkCache, which
 * makes responses with a missing or non-cacheable Cache-Control header cacheable for ten seconds.
 */
package com.dalvebex.teacher.upgrade.common.network.api.callback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class OfflineCacheInterceptor implements Interceptor {
    private static final OfflineCacheInterceptor INSTANCE = new OfflineCacheInterceptor();

    private OfflineCacheInterceptor() {
    }

    public static Interceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return RetrofitClient.networkCache(chain);
    }
}
