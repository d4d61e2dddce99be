package com.dalvebex.teacher.upgrade.common.network.api.callback;

import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory for a certificate bundled with the app. No certificate is bundled, so there
 * is none and the platform's default TLS applies.
 */
public class SslSocketFactoryHelper {

    private static final SslSocketFactoryHelper instance = new SslSocketFactoryHelper();

    private SSLSocketFactory socketFactory;

    public static SslSocketFactoryHelper getInstance() {
        return instance;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }
}
