// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// phone number check and a daily repeating alarm that broadcasts the given action. The alarm
// is built as the project's own CommonUtils.scheduleDailyAlarm builds it (same intent, request
// code 0 and flags), so AlarmSetActivity's cancel with the same action matches it.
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
        intent.putExtra("msg", "测试闹钟，你该打酱油了");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Today at hour:minute (seconds kept from now), repeating every 24 h.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        am.setRepeating(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), 24 * 3600 * 1000L, pendingIntent);
    }
}
