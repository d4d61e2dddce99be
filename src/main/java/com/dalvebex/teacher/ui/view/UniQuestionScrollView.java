/*
 * A ScrollView used as the scrollable question area in the page views, which set its colors and
 * scroll it to the top; touch events reach ScrollView unchanged.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.Random;

public class UniQuestionScrollView extends ScrollView {

    private OnScrollChangedListener scrollChangedListener;

    public void setScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    private Context context;
    private Handler handler;              //处理器
    private final long delay = 10;
    private Random random;
    private int lastScrollY = 0;
    public interface OnScrollChangedListener {
    }

    /**
     * The only constructor takes an AttributeSet, so the view is created by layout inflation
     * rather than in code.
     */
    public UniQuestionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new Handler();
        random = new Random();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
