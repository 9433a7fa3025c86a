/*
 * Click listener that passes the back button to DealDetailActivity.goBack and keeps no state apart
 * from the activity reference.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealDetailActivity$BackClickListener implements View.OnClickListener {
  DealDetailActivity$BackClickListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.goBack();
  }
  
  final DealDetailActivity activity;

}
