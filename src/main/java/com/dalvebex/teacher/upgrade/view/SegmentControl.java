/*
 * Lays out equal-width TextView segments in one horizontal row and repaints all of them each time
 * the selection changes. The constructor reads the label string, adds one segment per label and
 * then selects index 0. Each segment's index is its child position, fixed when it is added;
 * setCurrentIndex depends on that mapping when it rebuilds every background and text color.
 */
package com.dalvebex.teacher.upgrade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;

/**
 * A row of segments, one selected at a time. The labels come from the layout attribute
 * {@code texts}, separated by "|". A tap selects the segment and reports its index to the
 * OnSegmentControlClickListener; setCurrentIndex selects without reporting, so a pager can keep
 * the control in step.
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    /**
     * Selected segments are blue with white text, and the others are white with blue text; every
     * segment gets a white 1dp stroke.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#2196F3");
    private static final int NORMAL_COLOR = Color.WHITE;

    private OnSegmentControlClickListener onSegmentControlClickListener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        if (texts != null) {
            // split takes a regex, so the pipe must be escaped. "A|B|C" gives three segments,
            // while "A|B|" gives two because Java drops trailing empty strings. A missing
            // attribute adds no segments, and the setCurrentIndex(0) below then does nothing.
            for (String text : texts.split("\\|")) {
                addSegment(text);
            }
        }
        setCurrentIndex(0);
    }

    private void addSegment(String text) {
        // The index is the child count before the segment is added, so the first segment reports
        // 0; adding any other child view would shift this mapping.
        final int index = getChildCount();
        TextView segment = new TextView(getContext());
        segment.setText(text);
        segment.setGravity(Gravity.CENTER);
        segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = dp(16);
        int padV = dp(6);
        segment.setPadding(padH, padV, padH, padV);
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(index);
                if (onSegmentControlClickListener != null) {
                    onSegmentControlClickListener.onSegmentControlClick(index);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly among the segments.
        addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.onSegmentControlClickListener = listener;
    }

    /**
     * Every child is cast to TextView. An index outside 0..count-1, such as -1, leaves all
     * segments unselected.
     */
    public void setCurrentIndex(int index) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == index;
            // A new drawable is made per segment on each call, so segments never share one
            // background.
            GradientDrawable background = new GradientDrawable();
            background.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            background.setStroke(dp(1), NORMAL_COLOR);
            float r = dp(4);
            // Radii run in (x, y) pairs for top-left, top-right, bottom-right and bottom-left.
            // With 3 segments, segment 0 gets {r,r,0,0,0,0,r,r}, segment 1 is square, and segment
            // 2 gets {0,0,r,r,r,r,0,0}; a single segment is rounded on all four corners.
            float left = i == 0 ? r : 0;
            float right = i == count - 1 ? r : 0;
            background.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
            segment.setBackground(background);
            segment.setTextColor(selected ? NORMAL_COLOR : SELECTED_COLOR);
            segment.setSelected(selected);
        }
    }

    /**
     * The cast truncates; at density 1.5, dp(16) is 24 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
