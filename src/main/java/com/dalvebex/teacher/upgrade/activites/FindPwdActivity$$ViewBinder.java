/*
 * Binds FindPwdActivity's old-password row, three password inputs and three clear icons from the
 * source view, and sends clicks on the clear icons and the submit button to its onClick; unbind
 * nulls the seven fields. Each clear icon is both stored and given a listener, while the submit
 * button gets only a listener.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class FindPwdActivity$$ViewBinder<T extends FindPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_old_pwd, "field 'll_old_pwd'");
    target.ll_old_pwd = view;
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'oldPwdView'");
    target.oldPwdView = finder.castView(view, R.id.et_old_pwd, "field 'oldPwdView'");
    view = finder.findRequiredView(source, R.id.et_pwd1, "field 'newPwdView1'");
    target.newPwdView1 = finder.castView(view, R.id.et_pwd1, "field 'newPwdView1'");
    view = finder.findRequiredView(source, R.id.et_pwd2, "field 'newPwdView2'");
    target.newPwdView2 = finder.castView(view, R.id.et_pwd2, "field 'newPwdView2'");
    // The icon under id iv_clear_pwd goes into iv_clear_pwd1, and onClick must test this same id
    // to clear the first new-password box.
    view = finder.findRequiredView(source, R.id.iv_clear_pwd, "field 'iv_clear_pwd1' and method 'onClick'");
    target.iv_clear_pwd1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_old_pwd, "field 'iv_clear_old_pwd' and method 'onClick'");
    target.iv_clear_old_pwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_new_pwd2, "field 'iv_clear_pwd2' and method 'onClick'");
    target.iv_clear_pwd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Submit has no field, so only this listener refers to it; a layout missing bt_submit_login
    // still fails here because the lookup is required.
    view = finder.findRequiredView(source, R.id.bt_submit_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The submit button is not listed, since no field refers to it.
   */
  @Override public void unbind(T target) {
    target.ll_old_pwd = null;
    target.oldPwdView = null;
    target.newPwdView1 = null;
    target.newPwdView2 = null;
    target.iv_clear_pwd1 = null;
    target.iv_clear_old_pwd = null;
    target.iv_clear_pwd2 = null;
  }
}
