// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: a TextView that shows a chat
// line's rich text (HTML; <img src="key"/> draws that SpanResource emoji).
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

import java.util.Map;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String richText) {
        final Map<String, Drawable> emoji = SpanResource.getBrowMap(getContext());
        final int size = getLineHeight();
        setText(Html.fromHtml(richText == null ? "" : richText, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = emoji.get(source);
                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                }
                return drawable;
            }
        }, null));
    }
}
