/*
 * Fills the activity's tab strip and pager fields from the views with ids tabsLayout and viewPager
 * in the bound source, and nulls both fields on unbind.
 */
package com.dalvebex.teacher.ui.lecture;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadManageActivity$$ViewBinder<T extends CourseDownloadManageActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws if the id is absent and names the field in its message, so the
    // layout must contain both views.
    target.tabsLayout = ((TabLayout)finder.castView((View)finder.findRequiredView(source, R.id.tabsLayout, "field 'tabsLayout'"), R.id.tabsLayout, "field 'tabsLayout'"));
    target.mPager = ((ViewPager)finder.castView((View)finder.findRequiredView(source, R.id.viewPager, "field 'mPager'"), R.id.viewPager, "field 'mPager'"));
  }

  @Override
  public void unbind(T target)
  {
    target.tabsLayout = null;
    target.mPager = null;
  }
}
