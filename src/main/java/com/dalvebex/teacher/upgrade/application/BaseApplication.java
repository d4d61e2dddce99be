/*
 * Sets up process-wide services when the app starts and keeps device and subject values for other
 * screens. A Dagger component built in a static field injects the application itself. onCreate
 * then opens the LiteOrm database, configures Umeng analytics and snapshots display metrics and
 * the Android ID, so the getters return real values only after onCreate has run. The subject id is
 * cached in memory and mirrored to preferences.
 */
package com.dalvebex.teacher.upgrade.application;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.facebook.stetho.Stetho;
import com.squareup.leakcanary.LeakCanary;
import com.lesscode.util.PreferenceUtils;
import com.litesuits.orm.LiteOrm;
import com.dalvebex.teacher.upgrade.common.network.api.di.AppComponent;
import com.dalvebex.teacher.upgrade.common.network.api.di.AppModule;
import com.dalvebex.teacher.upgrade.common.network.api.di.DaggerAppComponent;
import com.dalvebex.teacher.upgrade.utils.ChannelUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private DisplayMetrics displayMetrics;
    private String androidId;
    private int screenWidth;
    private int screenHeight;
    private LiteOrm liteOrm;

    /**
     * Built at class initialization, before onCreate, and shared by every getApiService caller.
     */
    private static AppComponent apiService = DaggerAppComponent.builder()
            .appModule(new AppModule()).build();
    public static AppComponent getApiService() {
        return apiService;
    }
    private int subjectId = -1;
    private String subjectName = "";

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        instance = this;

        initApiService();

        try {
            // On failure liteOrm stays null, and getLiteOrm retries the open on its next call.
            liteOrm = LiteOrm.newSingleInstance(this, "data.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channel = ChannelUtils.getChannel(this, "yingyongbao");
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, "$UmengAppKey", channel);
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(10*1000);

        // Read only here, so the width and height keep the values of the orientation at launch,
        // even after a rotation.
        displayMetrics = getResources().getDisplayMetrics();
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Stetho.initializeWithDefaults(this);
        LeakCanary.install(this);
    }

    public LiteOrm getLiteOrm() {
        if(null == liteOrm) {
            try {
                liteOrm = LiteOrm.newSingleInstance(this, "data.db");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return liteOrm;
    }

    private void initApiService() {
        apiService.inject(this);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    public String getAndroidId() {
        return androidId;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so classes in secondary dex files can be loaded once onCreate
        // starts.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }


    public int getSubjectId() {
        // -1 marks an unloaded cache. The preference is read with -1 as its fallback, so when
        // nothing is stored the cache stays -1 and is read again on the next call.
        if (subjectId == -1) {
            subjectId = PreferenceUtils.getInt("KEY_SUBJECT_ID", subjectId);
        }

        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
        // Persisting keeps the id across restarts, when the cache starts again at -1.
        PreferenceUtils.putInt("KEY_SUBJECT_ID", subjectId);
    }

    public int getDefaultSubjectId() {
        return -9;//-9 默认值
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        PreferenceUtils.putString("KEY_SUBJECT_NAME", subjectName);
    }
}
