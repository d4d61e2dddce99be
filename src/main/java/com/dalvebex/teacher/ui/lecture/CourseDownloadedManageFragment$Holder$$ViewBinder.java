/*
 * Looks up the course title row's tvTitle and checkBox views by id in the given source, casting
 * each to its field's type, and clears both fields on unbind. The checkBox field is bound from the
 * layout id checkbox, spelled in lower case.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadedManageFragment$Holder$$ViewBinder<T extends CourseDownloadedManageFragment.Holder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
        target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.checkBox = null;
    }
}
