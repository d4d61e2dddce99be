/*
 * ButterKnife binder for UserInfoActivity. bind stores the required tv_modify_nickname view, cast
 * to the field's type, in nickNameView. It also gives each of the three clickable rows (nickname,
 * address, password) a DebouncingOnClickListener that calls target.onClick with the tapped view.
 * unbind clears only nickNameView; the listeners stay attached to the row views.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class UserInfoActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from the inflated
    // layout, so every bound id must exist there.
    view = finder.findRequiredView(source, R.id.tv_modify_nickname, "field 'nickNameView'");
    target.nickNameView = finder.castView(view, R.id.tv_modify_nickname, "field 'nickNameView'");
    view = finder.findRequiredView(source, R.id.rl_modify_nickname, "method 'onClick'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_modify_address, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_modify_pwd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.nickNameView = null;
  }
}
