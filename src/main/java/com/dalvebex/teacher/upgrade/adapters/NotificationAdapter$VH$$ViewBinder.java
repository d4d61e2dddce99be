/*
 * ButterKnife binder for the NotificationAdapter row holder VH. bind finds the required
 * iv_notification, tv_title and tv_time views in the source, casts each to its field's type and
 * stores it. unbind sets all three fields back to null. A missing id makes findRequiredView fail,
 * naming the quoted field.
 */
package com.dalvebex.teacher.upgrade.adapters;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class NotificationAdapter$VH$$ViewBinder<T extends com.dalvebex.teacher.upgrade.adapters.NotificationAdapter.VH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.iv_notification = finder.castView(finder.findRequiredView(source, R.id.iv_notification, "field 'iv_notification'"), R.id.iv_notification, "field 'iv_notification'");
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.tv_time = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'"), R.id.tv_time, "field 'tv_time'");
  }

  @Override
  public void unbind(T target) {
    target.iv_notification = null;
    target.tv_title = null;
    target.tv_time = null;
  }
}
