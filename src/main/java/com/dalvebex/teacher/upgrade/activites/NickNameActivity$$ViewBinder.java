/*
 * Binds NickNameActivity's input field to the et_modify_nickname view, cast to its declared type,
 * failing at bind time if the id is missing; unbind sets the field back to null.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class NickNameActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.NickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_modify_nickname, "field 'nickNameView'");
    target.nickNameView = finder.castView(view, R.id.et_modify_nickname, "field 'nickNameView'");
  }

  @Override
  public void unbind(T target) {
    target.nickNameView = null;
  }
}
