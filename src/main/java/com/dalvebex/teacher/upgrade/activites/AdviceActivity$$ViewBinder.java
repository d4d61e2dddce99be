/*
 * Binds the feedback form to AdviceActivity. It stores the content and email EditTexts from their
 * ids in the target and sends submit clicks to target.onClick. unbind clears both fields.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class AdviceActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_advice_content, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.et_advice_content, "field 'contentView'");
    // emailView is looked up under R.id.et_street, the same id as the @Bind annotation on that
    // field in AdviceActivity.
    view = finder.findRequiredView(source, R.id.et_street, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.et_street, "field 'emailView'");
    view = finder.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The submit button's listener stays on the view after unbind.
   */
  @Override
  public void unbind(T target) {
    target.contentView = null;
    target.emailView = null;
  }
}
