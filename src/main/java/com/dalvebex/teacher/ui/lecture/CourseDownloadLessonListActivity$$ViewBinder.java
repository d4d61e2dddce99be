/*
 * Binds the single ListView of the offline lesson list screen: bind finds it by ID and casts it
 * into listView, failing if the ID is absent, and unbind clears it.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadLessonListActivity$$ViewBinder<T extends CourseDownloadLessonListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
