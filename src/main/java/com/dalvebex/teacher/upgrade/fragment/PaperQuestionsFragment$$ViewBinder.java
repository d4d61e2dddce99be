/*
 * Binds PaperQuestionsFragment's list, floating label and sidebar from the same three layout IDs
 * that PaperMaterialsFragment uses. Binding stops with an error naming the field if a view is
 * missing or has the wrong type. unbind nulls all three fields.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.captain_miao.recyclerviewutils.common.EasySidebar;
import com.dalvebex.teacher.R;

/**
 * Fields are assigned directly, so the bound fields in PaperQuestionsFragment cannot be private.
 */
public class PaperQuestionsFragment$$ViewBinder<T extends PaperQuestionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.floating_tv, "field 'floatingTv'");
    target.floatingTv = finder.castView(view, R.id.floating_tv, "field 'floatingTv'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  @Override public void unbind(T target) {
    // After unbind these fields are null, so code that reads them later has to check for null
    // first.
    target.mRecyclerView = null;
    target.floatingTv = null;
    target.mSidebar = null;
  }
}
