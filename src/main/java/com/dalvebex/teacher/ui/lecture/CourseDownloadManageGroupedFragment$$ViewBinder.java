/*
 * Connects the grouped download fragment's expandableListView field to the view with that id: bind
 * looks it up as a required view in the source and casts it, and unbind sets the field back to
 * null.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadManageGroupedFragment$$ViewBinder<T extends CourseDownloadManageGroupedFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
        target.expandableListView = finder.castView(view, R.id.expandableListView, "field 'expandableListView'");
    }

    @Override
    public void unbind(T target) {
        target.expandableListView = null;
    }
}
