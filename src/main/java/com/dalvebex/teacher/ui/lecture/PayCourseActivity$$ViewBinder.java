/*
 * Connects PayCourseActivity to its inflated layout. bind looks up each required view by id and
 * casts it into the activity's field. It also sends clicks on the WeChat row, the Alipay row and
 * the submit button to the activity's single onClick. unbind is meant to follow bind and nulls the
 * seven stored fields so the activity stops referring to the views.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class PayCourseActivity$$ViewBinder<T extends PayCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the field or method, and ButterKnife uses it in the error it
    // raises when the id is missing from the layout. castView converts the found view to the
    // declared field type.
    view = finder.findRequiredView(source, R.id.tv_lecture_name, "field 'lectureNameView'");
    target.lectureNameView = finder.castView(view, R.id.tv_lecture_name, "field 'lectureNameView'");
    view = finder.findRequiredView(source, R.id.tv_lecture_time, "field 'lectureTimeView'");
    target.lectureTimeView = finder.castView(view, R.id.tv_lecture_time, "field 'lectureTimeView'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.tv_phone, "field 'phoneView'");
    view = finder.findRequiredView(source, R.id.tv_price_text, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.tv_price_text, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.iv_select_wxpay, "field 'iv_select_wxpay'");
    target.iv_select_wxpay = finder.castView(view, R.id.iv_select_wxpay, "field 'iv_select_wxpay'");
    view = finder.findRequiredView(source, R.id.iv_select_alipay, "field 'iv_select_alipay'");
    target.iv_select_alipay = finder.castView(view, R.id.iv_select_alipay, "field 'iv_select_alipay'");
    view = finder.findRequiredView(source, R.id.layout_alipay, "field 'layout_alipay' and method 'onClick'");
    target.layout_alipay = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on a
    // row or on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The WeChat row and the submit button only get listeners and no field keeps them, which is
    // why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.layout_wxpay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pay_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Listeners set in bind stay attached to the views; only the activity's field references are
   * cleared.
   */
  @Override
  public void unbind(T target) {
    target.lectureNameView = null;
    target.lectureTimeView = null;
    target.phoneView = null;
    target.priceView = null;
    target.iv_select_wxpay = null;
    target.iv_select_alipay = null;
    target.layout_alipay = null;
  }
}
