package com.dalvebex.teacher.frame;

import android.util.Log;

/**
 * Logcat wrapper. isDebug() and isEnabled() are false in this build, so requests stay on the
 * configured host, the daily alarm keeps its daily period and models get no sample data.
 */
public class Logger {
    private static final String TAG = "teacher";

    public static boolean isDebug() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
