package com.tortatix.veltavo.ui.trade.ui;

import android.content.DialogInterface;

class DealDetailActivity$4 implements DialogInterface.OnDismissListener {
  DealDetailActivity$4(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }
  
  final DealDetailActivity activity;

}
