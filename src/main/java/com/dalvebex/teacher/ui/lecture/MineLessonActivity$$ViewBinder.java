/*
 * Binds MineLessonActivity's four view fields to their layout views by id and clears them again.
 * bind looks up each required view in the source and casts it to the field's type. A missing view
 * makes ButterKnife throw, and the quoted field name is used in that error message.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;

import com.dalvebex.teacher.R;

public class MineLessonActivity$$ViewBinder<T extends com.dalvebex.teacher.ui.lecture.MineLessonActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.tv_course_name, "field 'courseNameView'");
        target.courseNameView = finder.castView(view, R.id.tv_course_name, "field 'courseNameView'");
        view = finder.findRequiredView(source, R.id.tv_content_text, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.tv_content_text, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.knowledge_top_tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.knowledge_top_tabs, "field 'tabs'");
    }

    /**
     * Nulls every field set in bind, so the activity no longer holds its views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.viewpager = null;
        target.courseNameView = null;
        target.contentView = null;
        target.tabs = null;
    }
}
