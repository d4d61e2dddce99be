/*
 * Holds the app keys and secrets for WeChat, Sina Weibo and QQ that HtApplication passes to the
 * social-sharing PlatformConfig at startup.
 */
package com.dalvebex.teacher.frame;

public class SocialConfig {
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";

    public static String sinaAppKey = "YOUR_SINA_APP_KEY";
    public static String sinaAppSecret = "YOUR_SINA_APP_SECRET";

    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String qqAppKey = "YOUR_QQ_APP_ID";
}
