/*
 * ButterKnife binder that fills PullRefreshBaseActivity's two @Bind fields from the bound view and
 * clears them again on unbind.
 */
package com.dalvebex.teacher.upgrade.base;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class PullRefreshBaseActivity$$ViewBinder<T extends PullRefreshBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Both views are required. findRequiredView fails if the id is missing from the source,
        // and the quoted field name appears in that error.
        target.mPtrFrame = finder.castView((View) finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'"), R.id.store_house_ptr_frame, "field 'mPtrFrame'");
        target.load_more_container = finder.castView((View) finder.findRequiredView(source, R.id.load_more_container, "field 'load_more_container'"), R.id.load_more_container, "field 'load_more_container'");
    }

    @Override
    public void unbind(T target) {
        target.mPtrFrame = null;
        target.load_more_container = null;
    }
}
