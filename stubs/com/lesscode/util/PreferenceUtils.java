// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// static access to the app's default SharedPreferences. There is no init call, so the
// Application is found through android.app.ActivityThread.currentApplication(), and the last one
// found is kept for calls made while none is current.
package com.lesscode.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private static Application application;

    static Context appContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Application current = (Application) activityThread.getMethod("currentApplication").invoke(null);
            if (current != null) {
                application = current;
            }
        } catch (Exception e) {
            if (application == null) {
                throw new IllegalStateException("no current Application", e);
            }
        }
        return application;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
