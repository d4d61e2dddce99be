/*
 * Wraps an activity and its TitleBar. Each setter fetches one part of the bar, sets its text, icon
 * or click listener, and shows or hides it. Text goes through setText, which shows the view only
 * for non-empty text, and the icon setters hide an icon for resource 0. The activity only resolves
 * string resources.
 */
package com.dalvebex.teacher.upgrade.common.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.teacher.upgrade.common.view.TitleBar;

/**
 * Fills the parts of a screen's TitleBar. setRightText and setTitleRes give the centred screen
 * title; setTitle gives the text on the right; an empty text or a 0 icon hides that part.
 */
public class TitleBarHelper {

    private final Activity activity;
    private final TitleBar titleBar;

    public TitleBarHelper(Activity activity, TitleBar titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitle(String title) {
        // Same view as setRightTextAction, but its click listener is left unchanged.
        setText(titleBar.getRightTextView(0), title);
    }

    public void setRightText(String text) {
        setText(titleBar.getTitleTextView(), text);
    }

    public void setTitleRes(int stringResId) {
        setRightText(activity.getString(stringResId));
    }

    public void setTitleIcon(int drawableResId) {
        // Puts the icon at the right end of the title text, and 0 removes it; visibility is left
        // to the title text setters.
        titleBar.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        setLeftText(text);
        // The listener is attached even when the text is empty and the view hidden.
        titleBar.getLeftTextView().setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        setText(titleBar.getLeftTextView(), text);
    }

    public void setLeftIcon(int drawableResId, View.OnClickListener listener) {
        titleBar.getLeftIcon().setImageResource(drawableResId);
        // Resource 0 hides the icon; any other id shows it.
        titleBar.getLeftIcon().setVisibility(drawableResId == 0 ? View.GONE : View.VISIBLE);
        titleBar.getLeftIcon().setOnClickListener(listener);
    }

    public void setRightTextAction(String text, View.OnClickListener listener) {
        setText(titleBar.getRightTextView(0), text);
        titleBar.getRightTextView(0).setOnClickListener(listener);
    }

    public void setRightTextResAction(int stringResId, View.OnClickListener listener) {
        setRightTextAction(activity.getString(stringResId), listener);
    }

    public void setRightIconAction(int drawableResId, View.OnClickListener listener) {
        titleBar.getRightIcon().setImageResource(drawableResId);
        titleBar.getRightIcon().setVisibility(drawableResId == 0 ? View.GONE : View.VISIBLE);
        titleBar.getRightIcon().setOnClickListener(listener);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Both null and "" hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
