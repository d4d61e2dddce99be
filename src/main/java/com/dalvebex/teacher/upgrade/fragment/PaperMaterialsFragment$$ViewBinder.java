/*
 * Assigns the fragment's RecyclerView, floating TextView and sidebar fields from views found in
 * the bound source, and clears them again on unbind.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.captain_miao.recyclerviewutils.common.EasySidebar;
import com.dalvebex.teacher.R;

/**
 * Binds the three PaperMaterialsFragment views by id. findRequiredView fails at bind time if an id is absent
 * from the layout.
 */
public class PaperMaterialsFragment$$ViewBinder<T extends PaperMaterialsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is followed by castView to the field's declared type, and the quoted string
    // names that field in any error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.floating_tv, "field 'floatingTv'");
    target.floatingTv = finder.castView(view, R.id.floating_tv, "field 'floatingTv'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSidebar'");
    target.mSidebar = finder.castView(view, R.id.sidebar, "field 'mSidebar'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.floatingTv = null;
    target.mSidebar = null;
  }
}
