/*
 * Binds HtMainActivity's two tab labels and two tab icons, and gives all four a listener calling
 * onClick, so a tab's label and icon act the same there; unbind nulls the four fields.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class HtMainActivity$$ViewBinder<T extends HtMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing; castView then checks the view against the
    // TextView field type, and the description names the field in its error.
    view = finder.findRequiredView(source, R.id.tab1, "field 'tabMain' and method 'onClick'");
    target.tabMain = finder.castView(view, R.id.tab1, "field 'tabMain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab2, "field 'tabMine' and method 'onClick'");
    target.tabMine = finder.castView(view, R.id.tab2, "field 'tabMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icons go through the same required lookup and cast, here to ImageView.
    view = finder.findRequiredView(source, R.id.iv_Main, "field 'ivMain' and method 'onClick'");
    target.ivMain = finder.castView(view, R.id.iv_Main, "field 'ivMain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_Mine, "field 'ivMine' and method 'onClick'");
    target.ivMine = finder.castView(view, R.id.iv_Mine, "field 'ivMine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabMain = null;
    target.tabMine = null;
    target.ivMain = null;
    target.ivMine = null;
  }
}
