/*
 * Forwards a click to FindPwdActivity.onSubmitClick with the clicked view; the constructor is
 * private, so other classes get instances only through the static create factory.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

final class FindPwdClickListener implements View.OnClickListener {
  private final FindPwdActivity activity;

  private FindPwdClickListener(FindPwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onSubmitClick(view);
  }

  public static View.OnClickListener create(FindPwdActivity activity) {
    return new FindPwdClickListener(activity);
  }
}
