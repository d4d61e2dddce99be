// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: holds the image
// loading settings the app configures (the app loads no image through it).
package com.lidroid.xutils;

import android.content.Context;

/**
 * Only stores the image settings it is given. The xUtils BitmapUtils uses such settings when it
 * loads and caches images; this class has no method that loads an image or reads a setting back.
 */
public class BitmapUtils {
    private final Context context;
    private boolean autoRotation;
    private int connectTimeout;
    private int threadPoolSize;
    private int loadFailedImage;
    private boolean memoryCacheEnabled;
    private boolean diskCacheEnabled;
    private int loadingImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }
}
