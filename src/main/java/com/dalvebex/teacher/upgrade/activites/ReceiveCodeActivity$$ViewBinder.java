/*
 * Binds the verification-code screen's views into the activity's fields. bind looks up each
 * required view by id and casts it into its field. It gives the refetch button a debounced
 * listener that forwards clicks to target.onClick. unbind nulls the same three fields, so the
 * activity stops referring to the views.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class ReceiveCodeActivity$$ViewBinder<T extends ReceiveCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_code, "field 'codeView'");
    target.codeView = finder.castView(view, R.id.et_code, "field 'codeView'");
    // This one view fills a field and also gets the click listener. A lookup failure message
    // therefore names both the field and onClick.
    view = finder.findRequiredView(source, R.id.bt_refetch_code, "field 'reFetchView' and method 'onClick'");
    target.reFetchView = finder.castView(view, R.id.bt_refetch_code, "field 'reFetchView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tipsView'");
    target.tipsView = finder.castView(view, R.id.tv_forget_pwd, "field 'tipsView'");
  }

  /**
   * Only the fields are cleared here. The click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.codeView = null;
    target.reFetchView = null;
    target.tipsView = null;
  }
}
