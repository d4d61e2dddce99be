/*
 * Connects LoginActivity's fields to views in its layout, routes clicks on four of those views to
 * the activity's onClick, and clears the fields again on unbind. Each id is looked up with
 * findRequiredView, so a layout missing any of these ids fails at bind time, and the quoted text
 * names the field in the error. castView narrows the view to the field's declared type for the
 * EditText and TextView fields, while the plain View fields take the found view directly.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class LoginActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_submit_login, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables clicks on
    // the main thread. A fast double tap on the login button therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'forgetPwdView' and method 'onClick'");
    target.forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.et_phone, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'pwdView'");
    target.pwdView = finder.castView(view, R.id.et_pwd, "field 'pwdView'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'registerView' and method 'onClick'");
    target.registerView = finder.castView(view, R.id.tv_register, "field 'registerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'clearPhoneView' and method 'onClick'");
    target.clearPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is nulled here, so the activity holds no view references afterwards.
    // The click listeners stay attached to the views themselves.
    target.loginBtn = null;
    target.forgetPwdView = null;
    target.numberView = null;
    target.pwdView = null;
    target.registerView = null;
    target.clearPhoneView = null;
  }
}
