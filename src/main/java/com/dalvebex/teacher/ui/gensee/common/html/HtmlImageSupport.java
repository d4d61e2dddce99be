package com.dalvebex.teacher.ui.gensee.common.html;

import android.content.Context;
import android.text.Html;

/**
 * Keeps the context and the image getter for img tags that HtApplication hands it once at
 * start.
 */
public class HtmlImageSupport {

    private static Context context;
    private static Html.ImageGetter imageGetter;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setImageGetter(Html.ImageGetter getter) {
        imageGetter = getter;
    }
}
