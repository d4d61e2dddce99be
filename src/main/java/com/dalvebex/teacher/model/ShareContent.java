/*
 * Holds the image, text and link for sharing, plus a separate text and link for Weibo, read from
 * JSON.
 */
package com.dalvebex.teacher.model;

import org.json.JSONObject;

public class ShareContent {
    public String imgUrl;
    public String tipText;
    public String url;
    public String weiboTipText;
    public String weiboUrl;

    public ShareContent(String imgUrl, String tipText, String url) {
        this.imgUrl = imgUrl;
        this.tipText = tipText;
        this.url = url;
    }

    /**
     * The two Weibo fields are read after this(...) because the three-argument constructor does
     * not take them; they stay null when that constructor is used directly.
     */
    public ShareContent(JSONObject object) {
        this(
                object.optString("imgUrl"),
                object.optString("tipText"),
                object.optString("url")

        );
        this.weiboTipText = object.optString("weiboTipText");
        this.weiboUrl = object.optString("weiboUrl");

    }
}
