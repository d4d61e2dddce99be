/*
 * Binds the four row views of the download list's ViewHolder: each is found by ID in the row view
 * and cast to its field's type, with the layout's tv_state ID feeding tv_status. A missing ID
 * makes findRequiredView fail, naming the field.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadActivity$CourseDownloadRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends CourseDownloadActivity.CourseDownloadRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_content_text, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content_text, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_state, "field 'tv_status'");
  }

  /**
   * Releases all four view references, after which the holder's views must not be touched.
   */
  @Override public void unbind(T target) {
    target.iv = null;
    target.tv_title = null;
    target.tv_content = null;
    target.tv_status = null;
  }
}
