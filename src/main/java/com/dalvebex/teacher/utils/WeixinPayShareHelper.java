/*
 * Wraps the WeChat SDK and the Umeng share SDK around one Activity. The constructor registers the
 * app id with a WeChat API handle. sendPayRequest later uses that handle to pass a server-built
 * payment order to the WeChat app, after checking that the Activity is still alive and WeChat is
 * installed. share2 picks the text, link and image for the chosen platform and starts a Umeng
 * share. sendReq only reports whether the request was dispatched, and WXPayEntryActivity receives
 * the actual payment outcome.
 */
package com.dalvebex.teacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.SocialConfig;
import com.dalvebex.teacher.model.ShareContent;
import com.dalvebex.teacher.model.WeixinJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class WeixinPayShareHelper {
    private static String TAG = WeixinPayShareHelper.class.getSimpleName();

    private Activity activity;
    private IWXAPI wxApi;

    /**
     * All three share callbacks are empty, so share success, failure and cancellation are ignored
     * without any feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    public WeixinPayShareHelper(Activity activity) {
        this.activity = activity;
        wxApi = WXAPIFactory.createWXAPI(activity, SocialConfig.wechatAppId);
        boolean res = wxApi.registerApp(SocialConfig.wechatAppId);

        Log.d("PAY_GET", "PAY_GET register weixin" + res);
    }

    /**
     * Scans every installed package for the WeChat package name, and returns false when the
     * package manager returns null.
     */
    public static boolean isWeixinInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void share2(SHARE_MEDIA which, ShareContent shareContent) {
        String imgUrl = shareContent.imgUrl;
        // Sina Weibo gets its own tip text, and every other platform uses the generic tip text and
        // url.
        String tipText = which == SHARE_MEDIA.SINA ? shareContent.weiboTipText : shareContent.tipText;
        String url = which == SHARE_MEDIA.SINA ? shareContent.weiboTipText : shareContent.url;

        UMImage image;

        // A null or empty image URL falls back to the app launcher icon, so every share carries an
        // image.
        if (TextUtils.isEmpty(imgUrl)) {
            image = new UMImage(activity, R.drawable.ic_launcher);
        } else {
            image = new UMImage(activity, imgUrl);
        }

        new ShareAction(activity).setPlatform(which)
                .setCallback(shareListener)
                .withText(tipText)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    public boolean sendPayRequest(WeixinJson json) {
        // A destroyed or finishing Activity cannot host the WeChat hand-off, so the method returns
        // false without showing a toast.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }

        if (isWeixinInstalled(activity)) {
            PayReq req = new PayReq();

            req.appId = json.appid;
            req.packageValue = json.packagevalue;
            req.partnerId = json.partnerid;
            req.timeStamp = json.timestamp;
            req.sign = json.sign;
            req.prepayId = json.prepayid;
            req.nonceStr = json.noncestr;

            Log.d("PAY_GET", "返回" + req.toString());

            return wxApi.sendReq(req);
        } else {
            CommonUtils.showToast(activity, "你还没有安装微信，不能完成支付，请你先安装微信");
        }


        return false;
    }

}
