/*
 * Binds the reminder list to AlarmSetActivity by storing the ListView found under lv_common_list
 * in the target's timerListView field.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class AlarmSetActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.AlarmSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_common_list, "field 'timerListView'");
    target.timerListView = finder.castView(view, R.id.lv_common_list, "field 'timerListView'");
  }

  /**
   * Clearing the field releases the ListView reference held by the activity.
   */
  @Override
  public void unbind(T target) {
    target.timerListView = null;
  }
}
