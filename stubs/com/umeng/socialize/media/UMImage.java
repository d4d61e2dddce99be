// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (only Umeng analytics
// is); no share service can be reached here. The image attached to a share: a drawable resource or
// an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The drawable resource shared, 0 for an image URL. */
    public int getResId() {
        return resId;
    }

    /** The image URL shared, null for a drawable resource. */
    public String getUrl() {
        return url;
    }
}
