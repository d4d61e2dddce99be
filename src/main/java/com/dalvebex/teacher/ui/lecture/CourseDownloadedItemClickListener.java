/*
 * Forwards item clicks from an AdapterView to the CourseDownloadedManageFragment it was created
 * with, passing parent, view, position and id through unchanged.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.AdapterView;

final class CourseDownloadedItemClickListener implements AdapterView.OnItemClickListener {
    private final CourseDownloadedManageFragment fragment;

    private CourseDownloadedItemClickListener(CourseDownloadedManageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to make one; it returns the
     * plain listener interface.
     */
    public static AdapterView.OnItemClickListener create(CourseDownloadedManageFragment fragment) {
        return new CourseDownloadedItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.onCourseClick(parent, view, position, id);
    }
}
