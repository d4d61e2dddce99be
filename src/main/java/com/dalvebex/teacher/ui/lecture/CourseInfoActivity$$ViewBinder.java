/*
 * Copies six views from a CourseInfoActivity's inflated layout into its TextView fields, then
 * clears them again. bind runs each lookup in turn, and unbind sets the same six fields to null so
 * they stop pointing at the old views.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseInfoActivity$$ViewBinder<T extends com.dalvebex.teacher.ui.lecture.CourseInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these six ids stops binding at that view. castView then converts the found
    // View to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'courseNameView'");
    target.courseNameView = finder.castView(view, R.id.tv_course_name, "field 'courseNameView'");
    view = finder.findRequiredView(source, R.id.tv_content_text, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.tv_content_text, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.tv_price_text, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.tv_price_text, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.tv_end_sale_time, "field 'courseEndView'");
    target.courseEndView = finder.castView(view, R.id.tv_end_sale_time, "field 'courseEndView'");
    view = finder.findRequiredView(source, R.id.tv_buy_person_count, "field 'buyCountView'");
    target.buyCountView = finder.castView(view, R.id.tv_buy_person_count, "field 'buyCountView'");
    view = finder.findRequiredView(source, R.id.bt_buy, "field 'buyBtn'");
    target.buyBtn = finder.castView(view, R.id.bt_buy, "field 'buyBtn'");
  }

  @Override public void unbind(T target) {
    target.courseNameView = null;
    target.contentView = null;
    target.priceView = null;
    target.courseEndView = null;
    target.buyCountView = null;
    target.buyBtn = null;
  }
}
