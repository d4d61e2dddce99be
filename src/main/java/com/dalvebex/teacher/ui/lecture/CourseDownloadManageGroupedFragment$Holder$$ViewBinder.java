/*
 * Wires the five view fields of a lesson row holder to views found by id in the given source, and
 * nulls them again on unbind. Each field goes through the same two steps: findRequiredView looks
 * up the id, with the quoted text naming the field in ButterKnife's error, then castView converts
 * the view to the field's type.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadManageGroupedFragment$Holder$$ViewBinder<T extends CourseDownloadManageGroupedFragment.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = finder.castView(view, R.id.iv, "field 'iv'");
        // The layout ids tv_title_text and tv_content_text differ from the field names, so the
        // quoted text carries the field name, not the id.
        view = finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title_text, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_content_text, "field 'tv_content'");
        target.tv_content = finder.castView(view, R.id.tv_content_text, "field 'tv_content'");
        view = finder.findRequiredView(source, R.id.iv_state, "field 'iv_state'");
        target.iv_state = finder.castView(view, R.id.iv_state, "field 'iv_state'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        // Clearing all five fields lets the holder drop its references to the row's views.
        target.iv = null;
        target.tv_title = null;
        target.tv_content = null;
        target.iv_state = null;
        target.progressBar = null;
    }
}
