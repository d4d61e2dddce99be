/*
 * Connects a lesson row's six views to the fields of a CourseDownloadLessonListActivity.Holder.
 * bind finds each by ID within the row view and casts it to the field's declared type, so the IDs
 * must exist in the row layout or findRequiredView fails naming the field; the layout's checkbox
 * ID lands in checkBox. unbind sets all six fields back to null, after which the holder must not
 * be used.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadLessonListActivity$Holder$$ViewBinder<T extends CourseDownloadLessonListActivity.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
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
