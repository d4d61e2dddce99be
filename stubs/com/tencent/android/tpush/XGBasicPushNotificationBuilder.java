// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here. The plain notification style.
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder extends XGPushNotificationBuilder {
}
