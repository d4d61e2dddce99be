package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 作为ScrollView或LinearLayout的子视图的ExpandableListView
 */
public class SubExpandableListView extends ExpandableListView {
    public SubExpandableListView(Context context) {
        super(context);
    }

    public SubExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int mw, int mh) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, so AT_MOST lets every
        // row be measured and shown inside a scrolling parent.
        super.onMeasure(mw, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

}
