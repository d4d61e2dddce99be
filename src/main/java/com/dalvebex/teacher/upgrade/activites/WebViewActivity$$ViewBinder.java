/*
 * ButterKnife binder for WebViewActivity: bind finds the required webView view, casts it to the
 * field's WebView type and stores it, and unbind sets the field back to null.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class WebViewActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
  }
}
