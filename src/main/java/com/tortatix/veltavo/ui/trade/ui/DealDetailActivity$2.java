package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealDetailActivity$2 implements View.OnClickListener {
  DealDetailActivity$2(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.goBack();
  }
  
  final DealDetailActivity activity;

}
