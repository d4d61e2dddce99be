// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here. The notification style setters both builders share; each setter
// keeps its value and returns the builder for chaining.
package com.tencent.android.tpush;

import android.net.Uri;

public abstract class XGPushNotificationBuilder {
    int icon;
    Uri sound;
    int defaults;
    int flags;

    public XGPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }
}
