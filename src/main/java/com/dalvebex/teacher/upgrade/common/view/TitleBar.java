/*
 * Builds its views in code, on the theme colour. A left LinearLayout holds an icon then text and
 * is pinned left. The title is centred in the parent. A right LinearLayout holds text then an icon
 * and is pinned right. The constructor hides the four side parts, while the title stays visible
 * but empty. The getters hand out these same view instances for TitleBarHelper to fill. textView
 * gives the shared white text style, and dp converts sizes to pixels.
 */
package com.dalvebex.teacher.upgrade.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;

/**
 * The title bar of the screens: a left icon and text, a centred title with an optional icon, and
 * right text and icon actions. Each part stays hidden until a TitleBarHelper setter fills it.
 */
public class TitleBar extends RelativeLayout {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightIcon;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.main_theme));
        // 10dp of side padding for both side groups, in pixels.
        int padding = dp(10);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftText = textView(context, 15);
        // Icons are fixed 24dp squares.
        left.addView(leftIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        left.addView(leftText);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        left.setPadding(padding, 0, padding, 0);
        addView(left, leftParams);

        titleText = textView(context, 18);
        titleText.setCompoundDrawablePadding(dp(4));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, whatever the width of the side groups.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightText = textView(context, 15);
        rightIcon = new ImageView(context);
        right.addView(rightText);
        right.addView(rightIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        right.setPadding(padding, 0, padding, 0);
        addView(right, rightParams);

        // With every side part GONE, an unfilled bar shows only the background and the empty
        // title.
        leftIcon.setVisibility(GONE);
        leftText.setVisibility(GONE);
        rightText.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
    }

    private TextView textView(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int value) {
        // E.g. dp(24) gives 72 px at density 3.0; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    /**
     * The bar has one right text, at index 0.
     */
    public TextView getRightTextView(int index) {
        // The index is ignored; any index returns the same view.
        return rightText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
}
