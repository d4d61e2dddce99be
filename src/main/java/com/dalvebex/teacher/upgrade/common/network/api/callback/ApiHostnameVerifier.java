/*
 * Single shared hostname verifier that the Retrofit client's OkHttp builder installs; each check
 * is handed to RetrofitClient.verifyHost, so the host rule lives there.
 */
package com.dalvebex.teacher.upgrade.common.network.api.callback;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class ApiHostnameVerifier implements HostnameVerifier {
    private static final ApiHostnameVerifier INSTANCE = new ApiHostnameVerifier();

    private ApiHostnameVerifier() {
    }

    public static HostnameVerifier getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        return RetrofitClient.verifyHost(host, sslSession);
    }
}
