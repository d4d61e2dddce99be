/*
 * Binds NotifyActivity's list to lv_common_list, cast to ListView, and its placeholder to
 * empty_view. Bind fails if either id is missing, and unbind nulls both fields.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class NotifyActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.NotifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_common_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_common_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = view;
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.empty_view = null;
  }
}
