/*
 * Date helpers built on one shared "yyyyMMdd" SimpleDateFormat. They format dates, parse with a
 * fallback to the current time, shift a date by days, count whole days between dates and give the
 * length of a month.
 */
package com.dalvebex.teacher.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Every method here, and any caller of getDateFormat, uses this same instance, so changing its
     * pattern or time zone changes them all.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");


    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String today() {
        return formatDate(now());
    }

    public static Date now() {
        return new Date();
    }

    public static Date parseDate(String dateString) {
        Date date = null;
        try {
            // A string that does not parse is logged and replaced by the current time, so this
            // never returns null.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = now();
        }
        return date;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * 返回dateString之后（正）或之前（负）offset天的日期，无法解析时以今天为准
     */
    @SuppressLint("SimpleDateFormat")
    public static String offsetDateString(int offset, String dateString) {
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = now();
        }
        // Uses the same fallback as parseDate, so offset -1 on an unparseable string yields
        // yesterday as eight digits: year, month, day.
        return offsetDateToString(offset, date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String offsetDateToString(int offset, Date baseDate) {
        // 设置日历为baseDate所在日
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseDate);

        // Calendar.add rolls over months and years, so the last day of a month plus 1 gives the
        // first of the next month.
        calendar.add(Calendar.DATE, offset);
        return dateFormat.format(calendar.getTime());
    }

    public static int daysBetween(Date d1, Date d2) {
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        beginCalendar.setTime(d1);
        endCalendar.setTime(d2);
        // 设置日期都是在0点0分0秒
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginCalendar.set(Calendar.MINUTE, 0);
        beginCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        // Both dates now sit at midnight. The gap in seconds is divided by 86400, truncating
        // toward zero: 23:00 one day to 01:00 the next gives 1, and a d2 earlier than d1 gives a
        // negative count.
        int days = ((int) (endCalendar.getTime().getTime() / 1000) - (int) (beginCalendar.getTime()
                .getTime() / 1000)) / 3600 / 24;
        return days;
    }

    public static int daysInMonth(int year, int month) {
        // month is 1-based. Any month not listed, including out-of-range values such as 0 or 13,
        // keeps the default of 30. February follows the Gregorian rule, so a year divisible by 100
        // but not by 400 has 28 days.
        int dayOfMonth = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayOfMonth = 31;
                break;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    // 闰年
                    dayOfMonth = 29;
                } else {
                    dayOfMonth = 28;
                }
                break;
        }
        return dayOfMonth;
    }


    /**
     * Indexed from 0 for Sunday through 6 for Saturday.
     */
    static String[] weekdayNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};
}
