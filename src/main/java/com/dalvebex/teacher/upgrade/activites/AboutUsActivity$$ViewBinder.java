/*
 * Connects the About screen's layout to AboutUsActivity. bind looks up each view by id in source
 * through finder, stores the three TextViews in the target's fields, and sends clicks on the
 * advice and update views to target.onClick. unbind clears only those three fields and leaves the
 * click listeners on the views.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class AboutUsActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from
    // source. castView then casts the found view to the field's declared type, TextView.
    view = finder.findRequiredView(source, R.id.tv_app_version_hint, "field 'tv_app_version_hint'");
    target.tv_app_version_hint = finder.castView(view, R.id.tv_app_version_hint, "field 'tv_app_version_hint'");
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tv_copyright'");
    target.tv_copyright = finder.castView(view, R.id.tv_copyright, "field 'tv_copyright'");
    view = finder.findRequiredView(source, R.id.tv_copyright_detail, "field 'tv_copyright_detail'");
    target.tv_copyright_detail = finder.castView(view, R.id.tv_copyright_detail, "field 'tv_copyright_detail'");
    // Both clickable views route to the same onClick, which tells them apart by view id.
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-enables
    // it.
    view = finder.findRequiredView(source, R.id.tv_advices, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check_update, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clicks stay wired after unbind because only the field references are released here.
   */
  @Override
  public void unbind(T target) {
    target.tv_app_version_hint = null;
    target.tv_copyright = null;
    target.tv_copyright_detail = null;
  }
}
