// Stand-in for captain-miao RecyclerViewUtils' EasySidebar
// (com.github.captain_miao.recyclerviewutils.common), not served by any registry: a vertical index
// of section titles. Touching it selects the section under the finger, shows its title in the
// float view while the finger is down and reports it to the OnClickSectionListener;
// setSectionIndex marks the section the list shows.
package com.github.captain_miao.recyclerviewutils.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasySidebar extends View {
    private final List<String> sections = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.parseColor("#6f6f6f");
    private final int selectedColor = Color.parseColor("#00c15c");
    private TextView floatView;
    private OnClickSectionListener listener;
    private int sectionIndex = -1;

    public EasySidebar(Context context) {
        this(context, null);
    }

    public EasySidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setFloatView(TextView floatView) {
        this.floatView = floatView;
    }

    public void setOnClickSectionListener(OnClickSectionListener listener) {
        this.listener = listener;
    }

    /** Copies the titles, so the caller may refill its own list later and pass it again. */
    public void setSections(List<String> sections) {
        this.sections.clear();
        this.sections.addAll(sections);
        invalidate();
    }

    /** Marks the section the list now shows. */
    public void setSectionIndex(int sectionIndex) {
        if (this.sectionIndex != sectionIndex) {
            this.sectionIndex = sectionIndex;
            invalidate();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < sections.size(); i++) {
            paint.setColor(i == sectionIndex ? selectedColor : textColor);
            float baseline = getPaddingTop() + rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(sections.get(i), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / rowHeight());
                index = Math.max(0, Math.min(sections.size() - 1, index));
                if (floatView != null) {
                    floatView.setText(sections.get(index));
                    floatView.setVisibility(VISIBLE);
                }
                if (index != sectionIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
                    setSectionIndex(index);
                    if (listener != null) {
                        listener.onClickSection(index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (floatView != null) {
                    floatView.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }

    private float rowHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, sections.size());
    }

    public interface OnClickSectionListener {
        void onClickSection(int sectionIndex);
    }
}
