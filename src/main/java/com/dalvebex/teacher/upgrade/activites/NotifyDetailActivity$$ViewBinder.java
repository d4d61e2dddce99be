/*
 * Extends the WebViewActivity binder. bind runs the parent binding first, so the inherited views
 * are set before tv_title and tv_time are found and cast. unbind clears the parent's fields before
 * these two, and a missing id fails at bind time.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class NotifyDetailActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.NotifyDetailActivity> extends WebViewActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.tv_title = null;
    target.tv_time = null;
  }
}
