// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: HTTP on OkHttp.
// Asynchronous requests run on a small shared executor and report to the RequestCallBack on
// the main thread; the result is the body text (or the downloaded File). A status outside
// 2xx goes to onFailure with the status as the exception code; a transport error has code 0.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Runs each request on OkHttp and posts the result to the main thread. The xUtils HttpUtils also
 * calls onStart and onLoading with progress; this class calls only onSuccess or onFailure. The
 * HttpHandler returned here is created apart from the request, so, unlike the xUtils handler, it
 * cannot cancel or follow the call.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final OkHttpClient client;
    private long currentHttpCacheExpiry;

    public HttpUtils(int connTimeout) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /** Only held: this stand-in caches no replies. */
    public HttpUtils configCurrentHttpCacheExpiry(long currentHttpCacheExpiry) {
        this.currentHttpCacheExpiry = currentHttpCacheExpiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    Response response = execute(method, url, params);
                    deliverSuccess(callBack, (T) response.body().string());
                } catch (HttpException e) {
                    deliverFailure(callBack, e);
                } catch (Exception e) {
                    deliverFailure(callBack, new HttpException(e));
                }
            }
        });
        return new HttpHandler<T>();
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        try {
            return new ResponseStream(execute(method, url, null));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Reports no download progress. The downloaded bytes arrive only as the final File in
     * onSuccess.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deliverSuccess(callBack, downloadFile(url, target, autoResume, autoRename));
                } catch (HttpException e) {
                    deliverFailure(callBack, e);
                } catch (Exception e) {
                    deliverFailure(callBack, new HttpException(e));
                }
            }
        });
        return new HttpHandler<File>();
    }

    private Response execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpRequest.HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (String[] p : params.getBodyParams()) {
                    form.add(p[0], p[1] == null ? "" : p[1]);
                }
            }
            builder.post(form.build());
        }
        return checked(client.newCall(builder.build()).execute());
    }

    private File downloadFile(String url, String target, boolean autoResume, boolean autoRename)
            throws IOException, HttpException {
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long have = autoResume && file.isFile() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        Response response = checked(client.newCall(builder.build()).execute());
        boolean append = have > 0 && response.code() == 206;
        BufferedSink sink = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file));
        try {
            sink.writeAll(response.body().source());
        } finally {
            sink.close();
            response.close();
        }
        if (autoRename) {
            String name = fileNameOf(response.header("Content-Disposition"));
            if (name != null) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    file = renamed;
                }
            }
        }
        return file;
    }

    private static String fileNameOf(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";/\\\\]+)\"?").matcher(contentDisposition);
        return m.find() ? m.group(1).trim() : null;
    }

    private static Response checked(Response response) throws HttpException {
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpException(response.code(), response.message());
        }
        return response;
    }

    private static <T> void deliverSuccess(final RequestCallBack<T> callBack, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void deliverFailure(final RequestCallBack<?> callBack, final HttpException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
