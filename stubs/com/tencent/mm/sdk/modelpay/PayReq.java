// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry: a WeChat Pay
// request with the order fields the app copies from its server's prepay answer.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
