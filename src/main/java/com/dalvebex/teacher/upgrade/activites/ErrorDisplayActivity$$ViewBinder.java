/*
 * Binds the error screen to ErrorDisplayActivity. It stores the message TextView in target.tv and
 * routes share-button clicks to target.onClick through a debouncing listener.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class ErrorDisplayActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.ErrorDisplayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    // The share button is the only clickable view wired here. A missing id fails with the quoted
    // description.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only tv is cleared. The share listener remains on its view.
   */
  @Override
  public void unbind(T target) {
    target.tv = null;
  }
}
