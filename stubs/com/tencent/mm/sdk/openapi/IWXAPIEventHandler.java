// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry: receives what
// IWXAPI.handleIntent decodes from the intent WeChat started the app with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
