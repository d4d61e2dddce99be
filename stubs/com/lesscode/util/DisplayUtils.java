// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// screen size in pixels from the display metrics.
package com.lesscode.util;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
