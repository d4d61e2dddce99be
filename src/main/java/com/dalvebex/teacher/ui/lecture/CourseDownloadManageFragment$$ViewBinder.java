/*
 * Assigns the fragment's expandable list from the view with id listView, failing through
 * findRequiredView if the layout lacks it, and nulls that reference on unbind.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadManageFragment$$ViewBinder<T extends CourseDownloadManageFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.listView = ((ExpandableListView)finder.castView((View)finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'"));
  }

  @Override
  public void unbind(T target)
  {
    target.listView = null;
  }
}
