/*
 * Lazily created singleton that holds the current output theme, which starts as DAY. Each THEME
 * value carries a string that formatResName joins onto resource names.
 */
package com.dalvebex.teacher.ui.uiapi;

import android.text.TextUtils;

/**
 * 用于定义输出主题
 */
public class ThemePlugin {

    private static ThemePlugin instance;

    private THEME theme = THEME.DAY;

    public static enum THEME {
        DAY("day"), NIGHT("night");
        String resPrefix;

        THEME(String resPrefix) {
            this.resPrefix = resPrefix;
        }

        /**
         * The value is appended, not prepended: "bg" under NIGHT becomes "bgnight".
         */
        public String formatResName(String resName) {
            return resName + resPrefix;
        }

        public boolean hasResPrefix() {
            return !TextUtils.isEmpty(resPrefix);
        }
    }

    /**
     * Created on the first call and the same instance returned after that.
     */
    public static ThemePlugin getInstance() {
        if (instance == null) {
            instance = new ThemePlugin();
        }
        return instance;

    }


}
