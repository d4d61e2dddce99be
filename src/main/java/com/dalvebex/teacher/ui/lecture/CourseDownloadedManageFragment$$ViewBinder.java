/*
 * Binds the downloaded-courses fragment's listView field to the required view with id listView,
 * casting it to the field's type, and unbind sets the field back to null.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadedManageFragment$$ViewBinder<T extends CourseDownloadedManageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
