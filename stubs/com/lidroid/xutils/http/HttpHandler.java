// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the handle of a
// request started by HttpUtils (no caller uses its members).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
