/*
 * Forces a bounded but huge height limit on ListView's measure, so it takes the height of all its
 * rows.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 作为ScrollView的子视图的ListView: as tall as all its rows, like SubExpandableListView.
 */
public class SubListView extends ListView {
    public SubListView(Context context) {
        super(context);
    }

    public SubListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int mw, int mh) {
        // MAX_VALUE >> 2 keeps the size within MeasureSpec's 30 size bits; the given height spec
        // is ignored.
        super.onMeasure(mw, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
