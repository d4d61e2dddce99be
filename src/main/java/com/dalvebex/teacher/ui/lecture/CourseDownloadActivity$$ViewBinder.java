/*
 * Looks up the download screen's views by ID on bind, stores them in the activity's three fields,
 * and hooks the storage row's click to the activity's onClick; unbind later nulls those same
 * fields.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class CourseDownloadActivity$$ViewBinder<T extends CourseDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the ID is absent from the source;
    // castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_sd_info, "field 'tv_sd_info'");
    target.tv_sd_info = finder.castView(view, R.id.tv_sd_info, "field 'tv_sd_info'");
    view = finder.findRequiredView(source, R.id.ll_sd_info, "field 'll_sd_info' and method 'onClick'");
    target.ll_sd_info = view;
    // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so onClick
    // can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tv_sd_info = null;
    target.ll_sd_info = null;
  }
}
