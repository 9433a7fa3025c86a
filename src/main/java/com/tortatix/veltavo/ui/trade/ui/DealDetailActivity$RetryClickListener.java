/*
 * Retry button on the deal-detail page. It repeats the detail request for the same thread and
 * currentPage, without changing the page.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealDetailActivity$RetryClickListener implements View.OnClickListener {
  DealDetailActivity$RetryClickListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.requestDealDetail(this.activity.threadTid, null, this.activity.currentPage);
  }
  
  final DealDetailActivity activity;

}
