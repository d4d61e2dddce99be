// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// phone number check and a daily repeating alarm that broadcasts the given action. The broadcast
// is kept to the app's own package (so that its manifest receiver gets it on API 26+) with
// request code 0; AlarmSetActivity cancels with the same action and package, which matches it.
package com.lesscode.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class PhoneAlarmUtils {

    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    public static void scheduleDailyAlarm(Context context, String action, int hour, int minute) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", "测试闹钟，你该打酱油了");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The next hour:minute (today, or tomorrow once it has passed), repeating every 24 h.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (start.getTimeInMillis() <= System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), 24 * 3600 * 1000L, pendingIntent);
    }
}
