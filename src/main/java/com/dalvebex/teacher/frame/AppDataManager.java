/*
 * Keeps one shared set of app-wide services: the HTTP client, the remote request service built on
 * it, the local database, the bitmap loader, the image loader and the signed-in user.
 * HtApplication.onCreate calls init once at startup, and the getters return null until then. The
 * current user comes from the database row whose uid is saved in preferences. If that row is
 * missing, getCurrentUser rebuilds the user from preference values instead. saveUser writes the
 * user back to the database.
 */
package com.dalvebex.teacher.frame;

import android.content.Context;
import android.graphics.Bitmap;

import com.lesscode.util.PreferenceUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.impl.RemoteDataRepository;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.model.User;
import com.dalvebex.teacher.utils.ApiErrorHandler;

public class AppDataManager {
    /**
     * Created on first use by getInstance and kept for the rest of the process.
     */
    private static AppDataManager instance;
    private Context context;
    private BackgroundApi requestService;
    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;
    private DbUtils dbUtils;

    /**
     * Cached signed-in user. It is set by initDb, getCurrentUser or saveUser, and stays null when
     * no user id is stored.
     */
    private User currentUser;

    private AppDataManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final AppDataManager getInstance() {
        if (instance == null)
            instance = new AppDataManager();

        return instance;
    }

    /**
     * Order matters here: httpUtils must exist before RemoteDataRepository is given it, and initDb
     * loads currentUser so that getCurrentUser can return it without rebuilding.
     */
    public void init(Context context) {
        this.context = context;
        // 10000 ms connection timeout. Cached HTTP responses expire after 1000 ms, so a repeated
        // request more than a second later goes back to the network.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        ApiErrorHandler errorHandler = new ApiErrorHandler(context);
        requestService = new RemoteDataRepository(httpUtils, errorHandler);
        initDb(context);
        initBitmapUtils(context);
        initImageLoader(context);
    }

    private void initBitmapUtils(Context context) {
        bitmapUtils = new BitmapUtils(context);
        // The connect timeout is 1000 * 60 = 60000 ms, one minute. The launcher icon is shown both
        // while an image loads and when it fails.
        bitmapUtils.configDefaultAutoRotation(true)
                .configDefaultConnectTimeout(1000 * 60)
                .configThreadPoolSize(10)
                .configDefaultLoadFailedImage(R.mipmap.ic_launcher)
                .configMemoryCacheEnabled(true)
                .configDiskCacheEnabled(true)
                .configDefaultLoadingImage(R.mipmap.ic_launcher);
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    public BackgroundApi getRequestService() {
        return requestService;
    }

    private void initDb(Context context) {

        // Opens or creates the pku_edu.db database. Tables are left as they are when the version
        // changes.
        dbUtils = DbUtils.create(context, "pku_edu.db", 0, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int i, int i1) {
                // do nothing
            }
        });


        // A stored id of 0 means nobody is signed in, so no query runs and currentUser stays null.
        long uid = PreferenceUtils.getLong("KEY_USER_ID", 0);
        if (uid != 0) {
            try {
                currentUser = dbUtils.findFirst(Selector.from(User.class).where("uid", "=", uid));
            } catch (DbException e1) {
                e1.printStackTrace();
                Logger.log("db read exception =" + e1);
            }
        }
    }

    /**
     * Rebuilds a user from preferences only when nothing is cached and a non-zero id is stored.
     * Missing strings become "" and a missing area id becomes 0. The rebuilt user is cached, so
     * later calls return the same object. Returns null when no id is stored.
     */
    public User getCurrentUser() {
        if (currentUser == null && PreferenceUtils.getLong("KEY_USER_ID", 0) != 0) {
            currentUser = new User();
            currentUser.setUid(PreferenceUtils.getLong("KEY_USER_ID", 0));
            currentUser.setNickname(PreferenceUtils.getString("KEY_USER_NAME", ""));
            currentUser.setAreaId(PreferenceUtils.getInt("KEY_AREA_LOCAL_ID", 0));
            currentUser.setPhone(PreferenceUtils.getString("KEY_USER_PHONE", ""));
            currentUser.setAreaName(PreferenceUtils.getString("KEY_AREA_NAME_ID", ""));
            currentUser.setToken(PreferenceUtils.getString("KEY_USER_TOKEN", ""));
        }
        return currentUser;
    }

    /**
     * Replaces the cached user even when u is null. If a row with the same uid exists, five fields
     * are copied onto it, so its other stored columns keep their values. Otherwise u itself is
     * inserted. Preferences are not touched.
     */
    public void saveUser(User u) {
        currentUser = u;
        if (u != null) {
            try {
                User ur = dbUtils.findFirst(Selector.from(User.class).where("uid", "=", u.getUid()));
                if (ur != null) {
                    ur.setNickname(u.getNickname());
                    ur.setAreaId(u.getAreaId());
                    ur.setPhone(u.getPhone());
                    ur.setAreaName(u.getAreaName());
                    ur.setToken(u.getToken());
                    dbUtils.saveOrUpdate(ur);
                } else {
                    dbUtils.saveOrUpdate(u);
                }
                // Logs every stored user after each save.
                Logger.log("db user =" + dbUtils.findAll(User.class));
            } catch (DbException e) {
                e.printStackTrace();
                Logger.log("db save exception =" + e);
            }
        }

    }

    private void initImageLoader(Context context) {
        // The fade lasts the platform's short animation time. The three flags turn the fade on for
        // images loaded from the network and off for those from disk or memory.
        FadeInBitmapDisplayer displayer = new FadeInBitmapDisplayer(context.getResources().getInteger(
                android.R.integer.config_shortAnimTime), true, false, false);
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency. IN_SAMPLE_INT
        // shrinks large images by a whole-number sample factor while decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .displayer(displayer)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(10)
                .defaultDisplayImageOptions(options)
                .build();

        // ImageLoader is a process-wide singleton, so this configuration applies to every image
        // load in the app.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
