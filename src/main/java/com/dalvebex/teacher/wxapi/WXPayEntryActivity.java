/*
 * Receives the result of a WeChat payment started elsewhere in the app and turns it into a
 * confirmed outcome. onCreate and onNewIntent pass the incoming intent to the WeChat API, which
 * then calls onResp. A cancelled or failed payment shows a toast and closes the activity, while
 * success starts pollPayResult. Polling asks the backend whether the order is paid, instead of
 * relying on the client-side success code alone. It opens PayResultActivity with result 0 on
 * confirmation, or with -1 after ten unconfirmed attempts.
 */
package com.dalvebex.teacher.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseActivity;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;
import com.dalvebex.teacher.frame.SocialConfig;
import com.dalvebex.teacher.ui.lecture.PayResultActivity;
import com.dalvebex.teacher.utils.CommonUtils;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * The field initializer creates this handler, so it is bound to the looper of the thread that
     * builds the activity. Retries are posted here instead of running inside the network callback.
     */
    private Handler handler = new Handler();

    /**
     * Both the success and failure paths share this counter, and nothing resets it, so it counts
     * every unconfirmed attempt for this activity instance.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, SocialConfig.wechatAppId);
        // handleIntent parses the WeChat payload and calls back onReq or onResp on this handler.
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest WeChat callback when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        CommonUtils.showToast(getApplicationContext(), "return = " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // WeChat error code 0 means the user completed payment and -2 means the user cancelled;
        // any other code is reported as a failure.
        if (resp.errCode == 0) {
            result = "支付成功";
            pollPayResult(HtApplication.getVodId());
            Log.i("wxpay ", "result=" + HtApplication.getVodId());
        } else if (resp.errCode == -2) {
            result = "你已取消支付";
            CommonUtils.showToast(getApplicationContext(), "你已取消支付");
            finish();
        } else {
            result = "支付失败";
            CommonUtils.showToast(getApplicationContext(), "支付失败");
            finish();
        }
        Logger.log("wxpay result=" + result);
    }

    private void pollPayResult(final long orderId) {
        showProgress();
        AppDataManager.getInstance().getRequestService().getCourseOrderStatus(
                userId, orderId, new BackgroundApi.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        Logger.log("wxpay result=" + o);
                        hideProgress();
                        JSONObject res = (JSONObject) o;
                        // A null result, or an isPayFinished that is missing or false, counts as
                        // not yet paid and falls through to a retry.
                        if (res != null && res.optBoolean("isPayFinished")) {
                            Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                            intent.putExtra("result", 0);
                            intent.putExtra("courseId", HtApplication.initApiService().getLastSyncTime());
                            intent.putExtra("courseBaseInfo", res.optString("courseBaseInfo"));
                            startActivity(intent);
                            finish();
                        } else if (handler != null) {
                            // post adds no delay, so retries run one after another as soon as each
                            // response arrives. Query 1 runs with retryCount at 0, and each
                            // unconfirmed answer increments it. Query 10 therefore runs at 9, and
                            // the tenth unconfirmed answer raises it to 10 and ends polling.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryCount++;
                                    if (retryCount < 10) {
                                        pollPayResult(orderId);
                                    } else {
                                        hideProgress();
                                        Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                                        intent.putExtra("result", -1);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String strMsg) {
                        Logger.log("wxpay strMsg=" + strMsg);
                        // Network or server failures use up the same retry budget as unpaid
                        // answers.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    retryCount++;
                                    if (retryCount < 10) {
                                        pollPayResult(orderId);
                                    } else {
                                        hideProgress();
                                        Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                                        intent.putExtra("result", -1);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                });
    }
}
