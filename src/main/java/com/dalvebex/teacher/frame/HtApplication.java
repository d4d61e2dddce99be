/*
 * Application entry point. onCreate publishes the static instance, loads text settings,
 * initializes AppDataManager, Umeng analytics and social sharing, registers for push, sets up
 * Gensee HTML image support and VodSite, and starts the download manager with this object as its
 * listener. Download callbacks are forwarded to LessonCache by download id. The getters and
 * setters hold data that screens share in memory, such as exam modules, the exam report, a cached
 * list, a session token and a question count. This data is not saved and is lost when the process
 * ends.
 */
package com.dalvebex.teacher.frame;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.lesscode.util.PreferenceUtils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.dalvebex.teacher.cache.DownloadListener;
import com.dalvebex.teacher.cache.LessonCache;
import com.dalvebex.teacher.cache.VodDownloadManager;
import com.dalvebex.teacher.model.ExamModule;
import com.dalvebex.teacher.model.ExamReport;
import com.dalvebex.teacher.ui.gensee.common.html.HtmlImageSupport;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.utils.PushNotificationConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class HtApplication extends BaseApplication implements DownloadListener {

    /**
     * Defaults to 1 until setQuestionCount is called.
     */
    private int questionCount = 1;
    private String sessionToken;
    private long lastSyncTime;
    private List<?> cachedList = new ArrayList<>();
    private List<ExamModule> examModules;
    private ExamReport examReport;

    /**
     * Set in onCreate. All three static accessors return null before that.
     */
    private static HtApplication instance;

    /**
     * Static and shared process-wide. It is set and read only through the static accessors.
     */
    private static long vodId;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the first use of UiConstants, because its static fields and dpToPx read
        // display metrics through this instance.
        instance = this;

        //default text size and mode
        UiConstants.defaultTextSize = PreferenceUtils.getInt("global_text_size", UiConstants.dpToPx(16));
        // The mode defaults to 0 and the text size to 16 dp when the preferences are unset.
        UiConstants.defaultTextMode = PreferenceUtils.getInt("global_mode_state", 0);

        AppDataManager.getInstance().init(this);

        MobclickAgent.openActivityDurationTrack(false);
        // Automatic activity tracking is off, because BaseActivity reports resume and pause
        // itself. A return within 1000 * 10 = 10000 ms counts as the same session.
        MobclickAgent.setSessionContinueMillis(1000 * 10L);

        PlatformConfig.setWeixin(SocialConfig.wechatAppId, SocialConfig.wechatAppSecret);
        PlatformConfig.setSinaWeibo(SocialConfig.sinaAppKey, SocialConfig.sinaAppSecret);
        PlatformConfig.setQQZone(SocialConfig.qqAppId, SocialConfig.qqAppKey);

        UMShareAPI.get(this);

        // Registers for push under this device's Android id.
        XGPushManager.registerPush(this, getAndroidId());

        PushNotificationConfig.setupCustomNotification(this);
        PushNotificationConfig.setupBasicNotification(this);


        Logger.log("xgtoken=" + XGPushConfig.getToken(this));

        // Logs each incoming push, then doNotify shows it as a notification. The title, content
        // and custom content values are read but not used.
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction xGNotifaction) {
                Log.i("xgtoken", "处理信鸽通知：" + xGNotifaction);
                xGNotifaction.getTitle();
                xGNotifaction.getContent();
                xGNotifaction.getCustomContent();
                xGNotifaction.doNotify();

            }
        });

        initGensee();

        // Initialized once here. onFinish releases it and initializes it again after each finished
        // download.
        VodSite.init(getApplicationContext(), null);

        //初始化下载器
        VodDownloadManager.getInstance().initDownloader(getApplicationContext());
        // Download events from here on arrive in the DownloadListener methods of this class.
        VodDownloadManager.getInstance().setListener(this);
    }

    /**
     * The image getter returns null for every source, so no drawable is supplied for images in
     * HTML text.
     */
    private void initGensee() {
        HtmlImageSupport.init(this);
        HtmlImageSupport.setImageGetter(new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String arg1) {
                return null;
            }
        });
    }

    /**
     * Returns the same object as getApp and getInstance.
     */
    public static HtApplication initApiService() {
        return instance;
    }

    public static HtApplication getApp() {
        return instance;
    }

    public static HtApplication getInstance() {
        return instance;
    }

    public List<?> getCachedList() {
        return cachedList;
    }

    public void setCachedList(List<?> cachedList) {
        this.cachedList = cachedList;
    }

    public List<ExamModule> getExamModules() {
        return examModules;
    }

    /**
     * The cast does not check elements. A list of another type is only detected when an element is
     * read as ExamModule.
     */
    @SuppressWarnings("unchecked")
    public void setExamModules(List<?> list) {
        this.examModules = (List<ExamModule>) list;
    }

    public ExamReport getExamReport() {
        return examReport;
    }

    public void setExamReport(ExamReport examReport) {
        this.examReport = examReport;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int count) {
        questionCount = count;
    }

    public static long getVodId() {
        return vodId;
    }

    public static void setVodId(long vodId) {
        HtApplication.vodId = vodId;
    }

    /**
     * Each download callback logs, then records the new state in LessonCache under the download
     * id.
     */
    @Override
    public void onPrepare(String downID) {
        Log.d("StaggeredGridLayoutManager", "onDLPrepare() called with: " + "downID = [" + downID + "]");
        LessonCache.getInstance().markPreparing(downID);
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
        LessonCache.getInstance().markVodReady(vodObject);
    }

    @Override
    public void onPosition(String downID, int progress) {
        Log.d("StaggeredGridLayoutManager", "onDLProgress() called with: " + "downId = [" + downID + "], progress = [" + progress + "]");
        LessonCache.getInstance().updateProgress(downID, progress);
    }

    @Override
    public void onError(String downID, int errId) {
        Log.d("StaggeredGridLayoutManager", "onDLNotification() called with: " + "errorCode = [" + errId + "]");
        // The error code is passed along with the id.
        LessonCache.getInstance().resetDownload(downID, errId);
    }

    @Override
    public void onFinish(String downID, String vodPath) {
        //下载成功
        Log.d("StaggeredGridLayoutManager", "onDLFinished() called with: " + "downID = [" + downID + "]");

        //此处需要释放之前的vodDown
        VodSite.release();

        //重新初始化vodDown
        VodSite.init(getApplicationContext(), null);

        // The file path is recorded only after VodSite has been set up again.
        LessonCache.getInstance().markDownloaded(downID, vodPath);
    }
}
