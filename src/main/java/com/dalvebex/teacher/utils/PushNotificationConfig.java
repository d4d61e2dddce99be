/*
 * Creates the push library's custom and basic notification builders. Both are set up with the
 * device alarm ringtone as sound, default vibration and FLAG_NO_CLEAR. The custom one also maps
 * its layout to the R.layout.notification views for title, text, icon and time. Each builder stays
 * local to its method.
 */
package com.dalvebex.teacher.utils;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.dalvebex.teacher.R;

public class PushNotificationConfig {

  public static void setupCustomNotification(Context context) {
    XGCustomPushNotificationBuilder customBuilder = new XGCustomPushNotificationBuilder();
    // The ringtone URI is read through the application context and is the user's current alarm
    // sound.
    customBuilder.setSound(RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM))
        .setDefaults(Notification.DEFAULT_VIBRATE)
        .setFlags(Notification.FLAG_NO_CLEAR);
    //设置自定view的布局id，需要对应上相应的控件id
    customBuilder.setLayoutId(R.layout.notification);
    customBuilder.setLayoutTextId(R.id.content);
    customBuilder.setLayoutTitleId(R.id.title);
    customBuilder.setLayoutIconId(R.id.icon);
    customBuilder.setLayoutIconDrawableId(R.mipmap.ic_launcher);

    //在通知栏上显示的icon
    customBuilder.setIcon(R.mipmap.ic_launcher);
    customBuilder.setLayoutTimeId(R.id.time);
  }

  /**
   * 设置基本的通知样式
   */
  public static void setupBasicNotification(Context context) {
    XGBasicPushNotificationBuilder basicBuilder = new XGBasicPushNotificationBuilder();
    //在通知栏上显示的icon
    basicBuilder.setIcon(R.mipmap.ic_launcher)
        .setSound(RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM))
        .setDefaults(Notification.DEFAULT_VIBRATE)
        .setFlags(Notification.FLAG_NO_CLEAR);
  }

}
