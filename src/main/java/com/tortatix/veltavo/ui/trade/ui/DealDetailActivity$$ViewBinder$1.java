/*
 * Debounced click handler the view binder puts on the report view; each click it accepts calls the
 * activity's togglePopupMenu, which shows or hides the report menu.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DealDetailActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  DealDetailActivity$$ViewBinder$1(DealDetailActivity$$ViewBinder viewBinder, DealDetailActivity activity) {
    this.binder = viewBinder;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    this.activity.togglePopupMenu();
  }
  
  final DealDetailActivity$$ViewBinder binder;
  final DealDetailActivity activity;

}
