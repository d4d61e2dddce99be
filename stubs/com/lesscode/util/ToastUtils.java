// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// shows a short toast with the application context, posted to the main looper. The first
// argument may be any object (callers pass `this` or null); a Context is used when given.
package com.lesscode.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessage(Object anything, final String message) {
        final Context context = anything instanceof Context
                ? ((Context) anything).getApplicationContext() : PreferenceUtils.appContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
