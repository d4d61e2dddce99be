/*
 * Handles the daily reminder alarm and a few system events. An action starting with the everyday
 * prefix posts a notification that opens TeacherMainActivity. User-present, boot-completed and
 * package-restarted broadcasts re-arm the midnight alarm through CommonUtils.scheduleDailyAlarm
 * with the everyday action, so it comes back here.
 */
package com.dalvebex.teacher.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dalvebex.teacher.TeacherMainActivity;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.Logger;

public class PushBroadcastReceiver extends BroadcastReceiver {
  private static final String CHANNEL_ID = "everyday";

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.log("action = " + intent.getAction());

    // startsWith accepts any action that begins with this prefix, not only the exact one
    // scheduled.
    if (intent.getAction().startsWith("com.dalvebex.teacher.everyday")) {
      Intent resultIntent = new Intent(context, TeacherMainActivity.class);
      resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Notification notification = createNotification2(
          context, context.getResources().getString(R.string.app_name), "开始答题", "亲，答题时间到", 0, pIntent);

      NotificationManager mNotificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Notification channels exist only from Android O. Repeating this call with the same id does
      // not add a second channel, and the id must match the one set in createNotification2.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "答题提醒", NotificationManager.IMPORTANCE_DEFAULT));
      }
      // The fixed id 1 makes each new reminder replace any earlier one still showing.
      mNotificationManager.notify(1, notification);
    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())
        || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
        || Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
      CommonUtils.scheduleDailyAlarm(context, "com.dalvebex.teacher.everyday", 0, 0);
    }
  }

  /**
   * Builds the notification. An empty ticker and a date of 0 or less are left unset, so the date
   * of 0 passed by onReceive keeps the builder's default time. Vibrate and sound are added to the
   * built notification's defaults.
   */
  public static Notification createNotification2(Context context, String title, String content, String ticker, long date, PendingIntent pendingIntent) {
    Logger.log("createNotification(), title = " + title + ", content = " + content
        + ", ticker = " + ticker + ", date = " + date + ", pending intent = " + pendingIntent);
    Notification.Builder builder = new Notification.Builder(context);

    builder.setSmallIcon(R.drawable.ic_launcher);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(CHANNEL_ID);
    }
    if (!TextUtils.isEmpty(ticker)) {
      builder.setTicker(ticker);
    }
    builder.setContentTitle(title);
    builder.setContentText(content);
    builder.setContentIntent(pendingIntent);
    builder.setAutoCancel(true);
    if (date > 0) {
      builder.setWhen(date);
    }

    Notification notification = builder.getNotification();

    notification.defaults |= Notification.DEFAULT_VIBRATE;
    notification.defaults |= Notification.DEFAULT_SOUND;
    builder.setDefaults(notification.defaults);

    return notification;
  }
}
