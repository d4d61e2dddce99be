/*
 * Binds ProvinceDetailListActivity's recyclerView field to the recyclerView id, failing at bind
 * time if it is absent; unbind sets it back to null.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class ProvinceDetailListActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.ProvinceDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
