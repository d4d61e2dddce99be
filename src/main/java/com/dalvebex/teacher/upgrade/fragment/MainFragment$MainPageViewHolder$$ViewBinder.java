/*
 * Fills the three view fields of a MainFragment row holder from its item view.
 * MainPageViewHolder's constructor runs this through ButterKnife.bind, and a missing view aborts
 * with an error naming the field.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class MainFragment$MainPageViewHolder$$ViewBinder<T extends MainFragment.MainPageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.tv_paper_count, "field 'tv_paper_count'");
    target.tv_paper_count = finder.castView(view, R.id.tv_paper_count, "field 'tv_paper_count'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    // rootView is stored as a plain View, so no type check is made for it.
    target.rootView = view;
  }

  @Override public void unbind(T target) {
    target.tv = null;
    target.tv_paper_count = null;
    target.rootView = null;
  }
}
