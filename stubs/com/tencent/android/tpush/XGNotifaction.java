// Stand-in for XG push (com.tencent.android.tpush), not served by any registry; no push service
// can be reached here. A delivered notification; doNotify shows it in the status bar.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps one delivered notification; doNotify posts its title and content under its id with the
 * app's icon, first creating the xg_push channel on API 26 and up.
 */
public class XGNotifaction {
    private static final String CHANNEL_ID = "xg_push";

    private final Context context;
    private final int id;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, int id, String title, String content, String customContent) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .build());
    }
}
