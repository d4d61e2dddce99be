/*
 * Ties a list position to a click listener: each instance made by create holds one
 * ProvinceDetailListActivity$1 owner and a position, and on click passes both, with the view, to
 * owner.onItemClick.
 */
package com.dalvebex.teacher.upgrade.activites;

import android.view.View;

final class ProvinceClickListener implements View.OnClickListener {
  private final ProvinceDetailListActivity$1 owner;
  private final int position;

  private ProvinceClickListener(ProvinceDetailListActivity$1 owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    owner.onItemClick(position, view);
  }

  public static View.OnClickListener create(ProvinceDetailListActivity$1 owner, int position) {
    return new ProvinceClickListener(owner, position);
  }
}
