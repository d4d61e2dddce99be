// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: the chat input box. An
// emoji inserted with insertAvatar shows as its picture (SpanResource) over its key text.
// getChatText() is the plain text (keys included); getRichText() is the same line as HTML, each
// emoji written <img src="key"/>, which MyTextViewEx renders back.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gensee.chat.gif.SpanResource;

import java.util.Arrays;
import java.util.Comparator;

public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        final Editable text = getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder html = new StringBuilder();
        int at = 0;
        for (ImageSpan span : spans) {
            int start = text.getSpanStart(span);
            if (start < at) {
                continue;
            }
            html.append(TextUtils.htmlEncode(text.subSequence(at, start).toString()));
            html.append("<img src=\"").append(TextUtils.htmlEncode(span.getSource())).append("\"/>");
            at = text.getSpanEnd(span);
        }
        html.append(TextUtils.htmlEncode(text.subSequence(at, text.length()).toString()));
        return html.toString();
    }

    /** Inserts the emoji key at the cursor; extra is not used by the stand-in. */
    public void insertAvatar(String key, int extra) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Editable text = getText();
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, key);
        Drawable drawable = SpanResource.getBrowMap(getContext()).get(key);
        if (drawable != null) {
            int size = getLineHeight();
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, key), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setSelection(start + key.length());
    }
}
