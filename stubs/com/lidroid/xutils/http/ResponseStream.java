// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the body of a
// synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;

import okhttp3.Response;

public class ResponseStream {
    private final Response response;

    public ResponseStream(Response response) {
        this.response = response;
    }

    public String readString() throws IOException {
        return response.body().string();
    }
}
