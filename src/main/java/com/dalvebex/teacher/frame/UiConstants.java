/*
 * Shared UI constants: category and settings menu labels, two text colors, the selectable text
 * sizes and the current default text size and mode. HtApplication sets the defaults from
 * preferences at startup.
 */
package com.dalvebex.teacher.frame;

import android.graphics.Color;
import android.util.TypedValue;

public class UiConstants {
    public final static String reasoningCategories[] = {"常识判断", "言语理解与表达", "数量关系", "判断推理", "资料分析"};
    public final static String knowledgeCategories[] = {"生活常识", "法律常识", "人文常识", "文学常识", "政治常识", "经济常识", "地理国情", "科技常识"};
    public final static String settingsMenuItems[] = {"关于我们", "点评一下", "反馈意见", "使用条款", "商务合作", "清除缓存", "应用推荐"};
    public final static int textColorDark = Color.parseColor("#666666");
    public final static int textColorLight = Color.parseColor("#999999");

    /**
     * Three sizes: 16, 19 and 22 dp converted to pixels.
     */
    public static int[] textSizes = {dpToPx(16), dpToPx(19), dpToPx(22)};

    public static int defaultTextSize = dpToPx(16);
    public static int defaultTextMode = 0;

    /**
     * Converts dp to pixels using the application's display metrics, cutting off any fraction. For
     * example, at density 2.0, 16 dp gives 32 px. The static fields call this while the class
     * loads, so the class must not load before HtApplication.onCreate sets its instance.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, HtApplication.initApiService().getDisplayMetrics2());
    }

}
