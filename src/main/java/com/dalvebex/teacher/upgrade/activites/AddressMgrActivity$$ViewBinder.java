/*
 * Wires the address management screen's single tappable row to AddressMgrActivity.onClick through
 * a debouncing listener. No view fields are stored.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class AddressMgrActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.AddressMgrActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_modify_address, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Empty because bind assigns no fields to the target.
   */
  @Override
  public void unbind(T target) {
  }
}
