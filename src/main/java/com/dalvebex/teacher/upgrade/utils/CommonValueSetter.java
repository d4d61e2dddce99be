/*
 * Holds the common fields put on every BaseRequest. App version, device id and screen size are
 * computed once when the class loads, while token and user id are loaded lazily from preferences.
 * fillCommonParams copies all five into a request. The static initializer needs BaseApplication's
 * instance to exist when the class is first used.
 */
package com.dalvebex.teacher.upgrade.utils;

import android.text.TextUtils;

import com.lesscode.util.DisplayUtils;
import com.lesscode.util.PreferenceUtils;
import com.lesscode.util.VersionUtil;
import com.dalvebex.teacher.upgrade.application.BaseApplication;
import com.dalvebex.teacher.upgrade.bean.request.BaseRequest;

/**
 * 公共参数设置工具
 */
public class CommonValueSetter {
    public static String appVersion;
    public static String deviceId;
    public static String screen;
    public static String token;
    public static long userId;

    static {
        BaseApplication application = BaseApplication.getInstance();
        appVersion = VersionUtil.getVersionName(application);
        deviceId = BaseApplication.getInstance().getAndroidId();
        // Width first, as in "1080*1920".
        screen = DisplayUtils.getScreenWidth(application) + "*" + DisplayUtils.getScreenHeight(application);
    }

    /**
     * 给请求的参数填充公共的值
     *
     * @param request 请求参数
     */
    public static void fillCommonParams(BaseRequest request) {
        request.appVersion = appVersion;
        request.deviceId = deviceId;
        request.screen = screen;
        request.token = getToken();
        request.userId = getUserId();
    }

    public static String getToken() {
        // An empty in-memory token triggers a preference read on each call, so a stored token is
        // picked up later. setToken changes only the in-memory value.
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtils.getString("KEY_USER_TOKEN", "");
        }
        return token;
    }

    public static void setToken(String token) {
        CommonValueSetter.token = token;
    }

    public static long getUserId() {
        // Zero or negative reloads from preferences; setUserId writes both preferences and memory.
        if (userId <= 0) {
            userId = PreferenceUtils.getLong("KEY_USER_ID", 0L);
        }
        return userId;
    }

    public static void setUserId(long userId) {
        PreferenceUtils.putLong("KEY_USER_ID", userId);
        CommonValueSetter.userId = userId;
    }
}
