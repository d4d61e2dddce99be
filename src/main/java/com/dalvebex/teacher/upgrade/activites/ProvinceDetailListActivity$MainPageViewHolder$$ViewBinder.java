/*
 * Binds one list row's holder: tv is found and cast to TextView, and rootView stays a plain View
 * for the click listener. MainPageViewHolder's constructor calls ButterKnife.bind, which runs this
 * binder once per created row.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class ProvinceDetailListActivity$MainPageViewHolder$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.ProvinceDetailListActivity.MainPageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = view;
  }

  @Override
  public void unbind(T target) {
    target.tv = null;
    target.rootView = null;
  }
}
