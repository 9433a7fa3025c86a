package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealDetailActivity$6 implements View.OnClickListener {
  DealDetailActivity$6(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String type = (String)v.getTag();
    this.activity.popupWindow.dismiss();
    this.activity.openFile(type);
  }
  
  final DealDetailActivity activity;

}
