/*
 * Binds the six widgets of one download list row into a Holder. Each view is looked up by its id
 * in the source as a required view and cast to the field's type. Unbind sets all six fields back
 * to null.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import com.dalvebex.teacher.R;

public class CourseDownloadingManageFragment$Holder$$ViewBinder<T extends com.dalvebex.teacher.ui.lecture.CourseDownloadingManageFragment.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the row layout must contain every one of
    // these ids; the text names the field in that error.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    // The layout id tv_title_text feeds the field tv_title, and tv_content_text feeds tv_content,
    // so the names differ.
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content_text, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content_text, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.iv_state, "field 'iv_state'");
    target.iv_state = finder.castView(view, R.id.iv_state, "field 'iv_state'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.tv_title = null;
    target.tv_content = null;
    target.iv_state = null;
    target.progressBar = null;
    target.checkBox = null;
  }
}
