/*
 * Finds the phone input and its clear icon in the source, stores both in ForgetPwdActivity and
 * sends clear-icon clicks to its onClick; unbind nulls both fields.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.et_phone, "field 'numberView'");
    // The icon is stored uncast as a plain View, so any view type under this id binds.
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'clearPhoneView' and method 'onClick'");
    target.clearPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.numberView = null;
    target.clearPhoneView = null;
  }
}
