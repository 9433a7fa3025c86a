/*
 * Click listener for the entries of the report-type popup. It reads the report type from the
 * clicked view's String tag, closes the popup and then files the report for that type.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealDetailActivity$ReportTypeClickListener implements View.OnClickListener {
  DealDetailActivity$ReportTypeClickListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String type = (String)v.getTag();
    this.activity.popupWindow.dismiss();
    this.activity.reportDeal(type);
  }
  
  final DealDetailActivity activity;

}
