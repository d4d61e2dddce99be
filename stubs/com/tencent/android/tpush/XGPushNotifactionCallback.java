// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here. Sees each notification before it is shown.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
