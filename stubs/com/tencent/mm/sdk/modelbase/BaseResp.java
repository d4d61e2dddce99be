// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry: WeChat's
// answer to a request, delivered to IWXAPIEventHandler.onResp. errCode 0 = done (paid), -2 =
// cancelled by the user, any other value = failed.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
