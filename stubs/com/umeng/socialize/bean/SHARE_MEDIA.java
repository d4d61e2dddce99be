// Stand-in for Umeng share (com.umeng.socialize), not served by any registry (only Umeng analytics
// is); no share service can be reached here. The platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
