/*
 * ButterKnife binder for SplashActivity: bind looks up the required ll_root view in the source and
 * stores it in target.rootView, and unbind sets that field back to null.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class SplashActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.rootView = finder.findRequiredView(source, R.id.ll_root, "field 'rootView'");
  }

  @Override
  public void unbind(T target) {
    target.rootView = null;
  }
}
