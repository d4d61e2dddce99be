// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// logging helpers on android.util.Log.
package com.lesscode.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void httpDebug(String msg) {
        Log.d(TAG + "-http", String.valueOf(msg));
    }

    public static void json(String tag, String json) {
        Log.d(TAG + "-json", tag + "\n" + json);
    }
}
