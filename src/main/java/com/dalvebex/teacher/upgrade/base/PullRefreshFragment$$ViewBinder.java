/*
 * ButterKnife binder that assigns PullRefreshFragment's refresh frame and load-more container,
 * then nulls both when unbind is called.
 */
package com.dalvebex.teacher.upgrade.base;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class PullRefreshFragment$$ViewBinder<T extends PullRefreshFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Lookups run against the source given to bind. Both ids must exist there, or
        // findRequiredView fails with the quoted field name in its message.
        target.mPtrFrame = finder.castView((View) finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'"), R.id.store_house_ptr_frame, "field 'mPtrFrame'");
        target.load_more_container = finder.castView((View) finder.findRequiredView(source, R.id.load_more_container, "field 'load_more_container'"), R.id.load_more_container, "field 'load_more_container'");
    }

    @Override
    public void unbind(T target) {
        target.mPtrFrame = null;
        target.load_more_container = null;
    }
}
