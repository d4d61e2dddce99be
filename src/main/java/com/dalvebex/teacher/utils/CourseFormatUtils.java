/*
 * Formats course text for display: a countdown in seconds becomes an HTML snippet with a stop-sale
 * or start-sale prefix, and a hyphenated course title yields its second segment.
 */
package com.dalvebex.teacher.utils;

public class CourseFormatUtils {
    public static final String stopSaleCountdownFormat = "距停售<font color='#00c15c'>%s</font>";
    public static final String startSaleCountdownFormat = "距开售<font color='#00c15c'>%s</font>";

    private static boolean stopSaleFlag = false;
    private static boolean startSaleFlag = false;

    public static boolean isCourseSelected = false;
    public static boolean isCourseLocked = false;
    public static boolean isCourseVisible = false;

    public static String courseTitleFormat = "%s-%s(共%.0f课时)";

    // Seconds left are shown in days when more than one day, otherwise as hh:mm:ss
    public static String formatCountdown(boolean saleStat, long value) {
        String periodStr = "";
        // Strictly more than one day: 90000 gives 1天 because integer division drops the rest,
        // while exactly 86400 falls through and prints 24:00:00.
        if (value > 86400) {
            periodStr = value / 86400 + "天";
        } else {
            long hours = value / 3600;
            long minutes = value % 3600 / 60;
            long second = value % 60;

            periodStr = String.format("%02d:%02d:%02d", hours, minutes, second);
        }
        return String.format((saleStat ? stopSaleCountdownFormat : startSaleCountdownFormat), periodStr);
    }

    private static long pollIntervalMs = 500;

    public static String getSecondSegment(String courseTile) {
        String ret = null;

        // For "A-B-C" this returns "B"; a title without a dash splits into one element, so the
        // method returns null.
        String[] split = courseTile.split("-");
        if (split.length >= 2) {
            ret = split[1];
        }

        return ret;
    }
}
