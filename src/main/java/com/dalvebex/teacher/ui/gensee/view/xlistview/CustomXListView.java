package com.dalvebex.teacher.ui.gensee.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.view.xlistview.XListView;

/**
 * The app's pull-to-refresh list (lesson list, practice history): Gensee's XListView, header row
 * at position 0.
 */
public class CustomXListView extends XListView {

    public CustomXListView(Context context) {
        super(context);
    }

    public CustomXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
