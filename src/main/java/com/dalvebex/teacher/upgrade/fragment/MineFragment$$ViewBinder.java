/*
 * Wires MineFragment's six display fields and eight tappable views to its layout. bind looks up
 * each required view, casts the ones stored in fields, and gives every tappable view a debouncing
 * listener that forwards the tap to the fragment's single onClick, which then switches on the view
 * ID. unbind clears only the six fields; the listeners remain on their views.
 */
package com.dalvebex.teacher.upgrade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Field names differ from their IDs here (userView from tv_user_info, and so on), so renaming
    // a layout ID must be matched in both the @Bind annotation and this lookup.
    view = finder.findRequiredView(source, R.id.tv_user_info, "field 'userView'");
    target.userView = finder.castView(view, R.id.tv_user_info, "field 'userView'");
    view = finder.findRequiredView(source, R.id.tv_alarm_remainder, "field 'alarmView'");
    target.alarmView = finder.castView(view, R.id.tv_alarm_remainder, "field 'alarmView'");
    view = finder.findRequiredView(source, R.id.tv_notify, "field 'notifyView'");
    target.notifyView = finder.castView(view, R.id.tv_notify, "field 'notifyView'");
    view = finder.findRequiredView(source, R.id.tv_select_type, "field 'selectTypeView'");
    target.selectTypeView = finder.castView(view, R.id.tv_select_type, "field 'selectTypeView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.iv_red_dot, "field 'iv_red_dot'");
    target.iv_red_dot = finder.castView(view, R.id.iv_red_dot, "field 'iv_red_dot'");
    // The tappable views are the rl_ containers plus the tv_advices, tv_about_us and tv_logout
    // texts, not the bound text fields. Their IDs must match the @OnClick list and the switch
    // cases in MineFragment.onClick, or a tap reaches onClick and matches no case.
    view = finder.findRequiredView(source, R.id.rl_user_info, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener drops a repeat tap that arrives before the first has been
        // handled, so a quick double tap does not open the screen twice.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_alarm_remainder, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_notify, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_select_type, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_advices, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_cache_course, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * The click listeners set in bind are not removed here, so they keep a reference to target.
   */
  @Override public void unbind(T target) {
    target.userView = null;
    target.alarmView = null;
    target.notifyView = null;
    target.selectTypeView = null;
    target.tv_title = null;
    target.iv_red_dot = null;
  }
}
