// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (only Umeng analytics
// is); no share service can be reached here. The image attached to a share: a drawable resource or
// an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
