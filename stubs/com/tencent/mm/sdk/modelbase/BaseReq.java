// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry: a request
// handed to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
