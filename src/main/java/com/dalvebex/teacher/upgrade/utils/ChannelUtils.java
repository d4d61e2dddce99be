/*
 * Finds the distribution channel name by trying three sources in order. First a static field set
 * by an earlier call, then a preference value stored for the current version code, then the name
 * of an entry under META-INF in the installed APK. A channel found in the APK is saved together
 * with the version code, so later runs can skip the zip scan. After an app update the version code
 * differs and the APK is scanned again.
 */
package com.dalvebex.teacher.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lesscode.util.PreferenceUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道的帮助类
 */
public class ChannelUtils {
    /**
     * Kept for the life of the process once any source yields a non-empty value.
     */
    private static String channel;

    /**
     * 获取渠道信息
     *
     * @param context        操作上下文
     * @param defaultChannel 默认值
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // 从缓存中获取渠道
        channel = readCachedChannel(context);

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }


        // 从apk中获取渠道
        channel = readChannelFromApk(context, "channel");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        // The default is neither stored nor memoized, so the next call repeats the whole lookup.
        return defaultChannel;
    }

    /**
     * 获取文件中读取渠道的信息
     *
     * @param context       上下文对象
     * @param channelPrefix 渠道的前缀
     * @return 渠道信息
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        ZipFile zipFile = null;
        String channel = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // Any entry whose path starts with this key matches, and the first one in zip order wins.
        String key = "META-INF/" + channelPrefix;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                final String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            //释放资源
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore. For "META-INF/channel_beta_2",
        // split[0] is "META-INF/channel" and the substring is "beta_2". An entry with no
        // underscore, or no matching entry at all (channel stays ""), gives fewer than two parts
        // and so the empty string.
        String[] split = channel.split("_");
        if (split == null || split.length < 2) {
            return "";
        }

        return channel.substring(split[0].length() + 1);

    }

    /**
     * 缓存channel
     */
    private static void saveChannel(Context context, String channel) {
        // The version code is stored next to the channel so readCachedChannel can reject a value
        // written by an older install; commit writes synchronously.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("channel", channel);
        editor.putInt("version", getVersionCode(context));
        editor.commit();
    }

    /**
     * 获取缓存的channel
     */
    private static String readCachedChannel(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        // Every miss returns "", which getChannel treats as no cache and falls through to the APK
        // scan.
        if (versionCode == -1) {
            return "";
        }
        int spVersionCode = PreferenceUtils.getInt("version", -1);
        if (spVersionCode == -1) {
            return "";
        }
        if (versionCode != spVersionCode) {
            return "";
        }
        return PreferenceUtils.getString("channel", "");

    }

    /**
     * 当前应用的版本值
     */
    private static int getVersionCode(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 marks a failed lookup, and readCachedChannel then ignores the cache.
            versionCode = -1;
        }
        return versionCode;
    }
}
