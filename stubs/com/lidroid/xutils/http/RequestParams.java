// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: form body
// parameters of a request, in the order added.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** Name/value pairs, read by HttpUtils to build the form body. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : bodyParams) {
            if (sb.length() > 0) sb.append('&');
            sb.append(p[0]).append('=').append(p[1]);
        }
        return sb.toString();
    }
}
