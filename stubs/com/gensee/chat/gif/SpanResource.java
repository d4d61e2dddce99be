// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the chat emoji set. Each key
// (the text the emoji stands for in a chat line) maps to a plain coloured square, made fresh on
// every call so callers may size them freely.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {

    private static final String[] KEYS = {
            "[微笑]", "[大笑]", "[鼓掌]", "[赞]", "[疑问]", "[再见]",
            "[感谢]", "[加油]", "[惊讶]", "[难过]", "[生气]", "[鲜花]"
    };
    private static final int[] COLORS = {
            0xFFFFC107, 0xFFFF9800, 0xFF8BC34A, 0xFF4CAF50, 0xFF03A9F4, 0xFF3F51B5,
            0xFF9C27B0, 0xFFE91E63, 0xFF00BCD4, 0xFF607D8B, 0xFFF44336, 0xFFCDDC39
    };

    public static Map<String, Drawable> getBrowMap(Context context) {
        Map<String, Drawable> map = new LinkedHashMap<String, Drawable>();
        for (int i = 0; i < KEYS.length; i++) {
            map.put(KEYS[i], new ColorDrawable(COLORS[i]));
        }
        return map;
    }
}
