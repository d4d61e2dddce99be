// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry: the handle the
// app talks to WeChat through (see WXAPIFactory for what this stand-in does).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
