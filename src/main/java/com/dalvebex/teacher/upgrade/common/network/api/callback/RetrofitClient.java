/*
 * Builds and caches the app's single Retrofit instance on an OkHttp client with a hostname
 * verifier, connection retry, a 15-second connect timeout and an optional custom SSL socket
 * factory, using Gson for bodies and RxJava for call results. It also holds the static helpers
 * that the interceptor and verifier singletons delegate to. These cover host verification,
 * cache-header rewriting for online responses, cache-only requests when offline, and a
 * connectivity check through the application's ConnectivityManager.
 */
package com.dalvebex.teacher.upgrade.common.network.api.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalvebex.teacher.upgrade.application.BaseApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description：Retrofit构造类
 */

public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * The server's base URL, read when Retrofit is built. It must end in "/".
     */
    public static String baseUrl = "https://www.teacher-api.example/";

    private final static Interceptor offlineCacheInterceptor = OfflineCacheInterceptor.getInstance();
    private final static Interceptor networkCacheInterceptor = NetworkCacheInterceptor.getInstance();

    /**
     * Builds lazily on the first call and keeps the result, so later changes to baseUrl or to the
     * SSL helper's factory don't reach an already built client.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            //创建一个Converter解析器
            GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();

            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);//设置打印的日志的级别(具体级别见内部类)

            //定制OkHttp Cookie和OKHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(logInterceptor)
                    .hostnameVerifier(ApiHostnameVerifier.getInstance())
                    .retryOnConnectionFailure(true)  // 设置出现错误进行重新连接。
                    .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            if (message.startsWith("{")) {
                                try {
                                    new JSONObject(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (message.startsWith("[")) {
                                try {
                                    new JSONArray(message);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }))
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // 用以定位 post 请求参数的 Request 信息
                            RequestBody body = request.body();
                            StringBuilder sb = new StringBuilder();
                            if (body instanceof FormBody) {
                                FormBody formBody = (FormBody) body;
                                for (int i = 0; i < formBody.size(); i++) {
                                    if (i == 0)
                                        sb.append("?");
                                    else
                                        sb.append("&");
                                    sb.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i));
                                }
                            }
                            Response originalResponse = chain.proceed(request);
                            return originalResponse;
                        }
                    })
                    .connectTimeout(15, TimeUnit.SECONDS); // 连接 15 秒超时

            // 加入证书
            if (SslSocketFactoryHelper.getInstance().getSocketFactory() != null) {
                // Installed only when the helper returns a factory; with null, OkHttp keeps its
                // default SSL setup.
                builder.sslSocketFactory(SslSocketFactoryHelper.getInstance().getSocketFactory());
            }

            // Gson converts bodies and the RxJava adapter lets service methods return Observables.
            retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(baseUrl)
                    .addConverterFactory(gsonConverterFactory) //设置 Json 转换器
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //RxJava，rx适配器
                    .build();

        }
        return retrofit;
    }


    /**
     * Uses the platform's default HTTPS hostname check, so the host must match the names in the
     * server certificate.
     */
    static boolean verifyHost(String host, final SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }

    /**
     * Proceeds first, then rewrites only the response header. A missing Cache-Control, or one
     * containing no-store, no-cache, must-revalidate or max-age=0, is replaced by "public,
     * max-age=10" so the cache may serve it for ten seconds. For example "private, no-cache"
     * becomes "public, max-age=10", while "max-age=300" is returned unchanged.
     */
    static Response networkCache(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
        String cacheControl = originalResponse.header("Cache-Control");
        if (cacheControl == null || cacheControl.contains("no-store") || cacheControl.contains("no-cache") ||
                cacheControl.contains("must-revalidate") || cacheControl.contains("max-age=0")) {
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + 10)
                    .build();
        } else {
            return originalResponse;
        }
    }

    /**
     * Rewrites the request only when isNetworkAvailable is false, telling OkHttp's cache to answer
     * from stored data up to 28 days old without touching the network. When nothing usable is
     * cached, OkHttp answers with a 504 rather than trying the network. Online requests pass
     * through unchanged.
     */
    static Response offlineCache(Interceptor.Chain chain) throws IOException {
        // 离线的时候则获取缓存的数据
        Request request = chain.request();
        if (!isNetworkAvailable()) {
            Log.d("Api", "rewriting request");
            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
        return chain.proceed(request);
    }

    /**
     * Reads connectivity from the application context, so BaseApplication must already exist. A
     * network that is still connecting counts as available, and no active network counts as
     * unavailable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }


}
