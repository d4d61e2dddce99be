/*
 * Binds the register screen's phone and password fields and routes clicks on the two icon views to
 * target.onClick through debounced listeners. The icons get listeners but no fields, so unbind
 * only nulls numberView and pwdView.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.et_phone, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'pwdView'");
    target.pwdView = finder.castView(view, R.id.et_pwd, "field 'pwdView'");
    // The description names only the method, because this view has no matching field in the
    // activity.
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_clear_pwd, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    target.numberView = null;
    target.pwdView = null;
  }
}
