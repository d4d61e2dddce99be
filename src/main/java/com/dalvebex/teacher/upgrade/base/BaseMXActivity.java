/*
 * Activity base that shows the shell's title bar and offers chainable setters that forward to a
 * TitleBarHelper. The bar and helper are created in initHeader, which BaseActivity.onCreate calls
 * before the subclass layout is inflated. For that reason the setters work only from initViews
 * onward, and calling one earlier dereferences a null helper.
 */
package com.dalvebex.teacher.upgrade.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.dalvebex.teacher.R;
import com.dalvebex.teacher.upgrade.common.helper.TitleBarHelper;
import com.dalvebex.teacher.upgrade.common.util.ToastUtil;
import com.dalvebex.teacher.upgrade.common.view.TitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基类
 */
public abstract class BaseMXActivity extends BaseActivity {

    TitleBar titleBar;
    TitleBarHelper titleBarHelper;

    @Override
    public void initHeader() {
        // Found in the shell layout, which is the only layout present when this hook runs.
        titleBar = findView(R.id.titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // Relies on BaseActivity having set activity before it calls initHeader.
        titleBarHelper = new TitleBarHelper(activity, titleBar);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility {
    }

    /**
     * Passes View.VISIBLE, View.INVISIBLE or View.GONE straight to the bar.
     */
    public void setTitleVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Overloads Activity.setTitle(CharSequence) for String arguments. An argument whose static
     * type is CharSequence still goes to the framework method, not to the helper.
     */
    public BaseMXActivity setTitle(String title) {
        titleBarHelper.setTitle(title);
        return this;
    }

    public BaseMXActivity setLeftText(String leftTextString, @NonNull View.OnClickListener listener) {
        titleBarHelper.setLeftText(leftTextString, listener);
        return this;
    }

    public BaseMXActivity setTitleIcon(@DrawableRes int drawableResId) {
        titleBarHelper.setTitleIcon(drawableResId);
        return this;
    }

    public BaseMXActivity setLeftIcon(@DrawableRes int drawableRes, @NonNull View.OnClickListener listener) {
        titleBarHelper.setLeftIcon(drawableRes, listener);
        return this;
    }

    public BaseMXActivity setRightText(String rightTextString) {
        titleBarHelper.setRightText(rightTextString);
        return this;
    }

    public BaseMXActivity setTitleRes(@StringRes int stringResId) {
        titleBarHelper.setTitleRes(stringResId);
        return this;
    }

    public BaseMXActivity setRightTextAction(String rightTextString, @NonNull View.OnClickListener listener) {
        titleBarHelper.setRightTextAction(rightTextString, listener);
        return this;
    }

    /**
     * 为右边菜单添加点击事件
     */
    public BaseMXActivity setRightTextResAction(@StringRes int stringResId, @NonNull View.OnClickListener listener) {
        titleBarHelper.setRightTextResAction(stringResId, listener);
        return this;
    }

    public BaseMXActivity setRightIconAction(@DrawableRes int drawableResId, @NonNull View.OnClickListener rightViewClickListener) {
        titleBarHelper.setRightIconAction(drawableResId, rightViewClickListener);
        return this;
    }

    /**
     * Gives direct access to helper operations that have no wrapper here. Returns null before
     * initHeader has run.
     */
    public TitleBarHelper getTitleBarHelper() {
        return titleBarHelper;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }


}
