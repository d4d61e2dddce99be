/*
 * Fills a row holder's five view fields from the row view by id and nulls all five on unbind. Each
 * lookup uses findRequiredView, so a row layout missing any of these ids fails when the row is
 * bound.
 */
package com.dalvebex.teacher.ui.lecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.teacher.R;

public class CourseDownloadManageFragment$Holder$$ViewBinder<T extends CourseDownloadManageFragment.Holder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.iv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'"));
    // The title and content fields bind to ids tv_title_text and tv_content_text, whose names
    // differ from the fields. The quoted description gives the field name for error messages.
    target.tv_title = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title_text, "field 'tv_title'"), R.id.tv_title_text, "field 'tv_title'"));
    target.tv_content = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_content_text, "field 'tv_content'"), R.id.tv_content_text, "field 'tv_content'"));
    target.iv_state = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_state, "field 'iv_state'"), R.id.iv_state, "field 'iv_state'"));
    target.progressBar = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'"));
  }

  @Override
  public void unbind(T target)
  {
    target.iv = null;
    target.tv_title = null;
    target.tv_content = null;
    target.iv_state = null;
    target.progressBar = null;
  }
}
