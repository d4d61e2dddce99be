/*
 * Binds the add-address form to AddressAddActivity. It finds the nickname, phone, city and street
 * views by id, stores them in the target's fields, and routes clicks on the save button to
 * target.onClick through a debouncing listener. unbind nulls the four fields again.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.teacher.R;

public class AddressAddActivity$$ViewBinder<T extends com.dalvebex.teacher.upgrade.activites.AddressAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'nickNameView'");
    target.nickNameView = finder.castView(view, R.id.et_nickname, "field 'nickNameView'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneView'");
    target.phoneView = finder.castView(view, R.id.et_phone, "field 'phoneView'");
    // The city field is declared as TextView, so castView checks against TextView even though its
    // id reads like an edit field.
    view = finder.findRequiredView(source, R.id.et_city, "field 'cityView'");
    target.cityView = finder.castView(view, R.id.et_city, "field 'cityView'");
    view = finder.findRequiredView(source, R.id.et_street, "field 'streetView'");
    target.streetView = finder.castView(view, R.id.et_street, "field 'streetView'");
    // Save is the only clickable view bound here. A missing bt_save id makes findRequiredView fail
    // with the quoted description.
    view = finder.findRequiredView(source, R.id.bt_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The save button's listener is not removed here.
   */
  @Override
  public void unbind(T target) {
    target.nickNameView = null;
    target.phoneView = null;
    target.cityView = null;
    target.streetView = null;
  }
}
