// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here. registerPush keeps the account and derives the device token from it
// (see XGPushConfig.getToken). deliver() stands for the push server (for tests): it hands a
// notification to the app's callback, which shows it with doNotify.
package com.tencent.android.tpush;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {
    private static String account;
    private static String token;
    private static XGPushNotifactionCallback notifactionCallback;
    private static int lastNotificationId;

    public static synchronized void registerPush(Context context, String account) {
        XGPushManager.account = account;
        token = deriveToken(context.getPackageName() + "/" + account);
    }

    public static synchronized void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /**
     * For tests: a notification arrives from the push server. With no callback set it is shown at
     * once.
     */
    public static void deliver(Context context, String title, String content, String customContent) {
        XGNotifaction notifaction;
        XGPushNotifactionCallback callback;
        synchronized (XGPushManager.class) {
            notifaction = new XGNotifaction(context, ++lastNotificationId, title, content, customContent);
            callback = notifactionCallback;
        }
        if (callback != null) {
            callback.handleNotify(notifaction);
        } else {
            notifaction.doNotify();
        }
    }

    static synchronized String getToken() {
        return token;
    }

    /** Hex SHA-1 of the app and account: one stable token per account and app. */
    private static String deriveToken(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
