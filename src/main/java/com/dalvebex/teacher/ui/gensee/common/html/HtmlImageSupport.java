package com.dalvebex.teacher.ui.gensee.common.html;

import android.content.Context;
import android.text.Html;

/**
 * Holds the image getter the app's HTML rendering uses for img tags; HtApplication sets it once at
 * start.
 */
public class HtmlImageSupport {

    private static Context context;
    private static Html.ImageGetter imageGetter;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setImageGetter(Html.ImageGetter getter) {
        imageGetter = getter;
    }

    public static Html.ImageGetter getImageGetter() {
        return imageGetter;
    }
}
