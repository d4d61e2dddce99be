/*
 * Binds the fragment's listView field to the required R.id.listView view found in the given
 * source, and sets that field back to null on unbind.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import com.dalvebex.teacher.R;

public class CourseDownloadingManageFragment$$ViewBinder<T extends com.dalvebex.teacher.ui.lecture.CourseDownloadingManageFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
