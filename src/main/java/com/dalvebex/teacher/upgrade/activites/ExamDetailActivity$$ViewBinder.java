/*
 * Looks up the segment control, pager and back button in the inflated source and wires them into
 * an ExamDetailActivity. The back button's clicks go to the activity's onClick, and unbind drops
 * the two field references.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class ExamDetailActivity$$ViewBinder<T extends ExamDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted description is what its error
    // message names, so a layout without these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.segmented2, "field 'mSegmentControl2'");
    target.mSegmentControl2 = finder.castView(view, R.id.segmented2, "field 'mSegmentControl2'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewPager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSegmentControl2 = null;
    target.mPager = null;
  }
}
