// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** The token XGPushManager.registerPush derived, null before registering. */
    public static String getToken(Context context) {
        return XGPushManager.getToken();
    }
}
