// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not served by any registry. There is no
// WeChat here, so no payment is ever made: sendReq hands the request on and "WeChat" answers the
// way the real one does, by starting the app's <package>.wxapi.WXPayEntryActivity with the response
// in the intent extras, where handleIntent decodes it for IWXAPIEventHandler.onResp. The answer is
// errCode -1 (failed) unless a test called answerNextRequestWith(0) first.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** The answer when no test set one: the payment failed. */
    public static final int UNPAID = -1;

    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

    private static int nextErrCode = UNPAID;

    /**
     * For tests only: the errCode the next request is answered with (0 = paid, -2 = cancelled,
     * other = failed). It applies to one request; after it the answer is UNPAID again.
     */
    public static synchronized void answerNextRequestWith(int errCode) {
        nextErrCode = errCode;
    }

    private static synchronized int takeNextErrCode() {
        int errCode = nextErrCode;
        nextErrCode = UNPAID;
        return errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context);
    }

    private static class LocalWXAPI implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (registeredAppId == null || req == null) {
                return false;
            }
            final Intent answer = new Intent();
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, takeNextErrCode());
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // WeChat answers later, after the caller's sendReq has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, UNPAID);
            handler.onResp(resp);
            return true;
        }
    }
}
