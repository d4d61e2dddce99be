// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (only Umeng analytics
// is); no share service can be reached here. Told how a ShareAction ended.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
