// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the SDK's logger, handing
// on to android.util.Log.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
