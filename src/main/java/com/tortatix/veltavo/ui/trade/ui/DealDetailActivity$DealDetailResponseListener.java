/*
 * Receives the deal-detail request result for DealDetailActivity. On failure it stops the
 * pull-to-refresh indicator and shows the retry view with the result's message. On success with a
 * non-null result it stores the result on the activity, renders it with showResult and clears the
 * loading state.
 */
package com.tortatix.veltavo.ui.trade.ui;

import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;

class DealDetailActivity$DealDetailResponseListener implements RequestManager.ResponseListener<DealDetailResult> {
  DealDetailActivity$DealDetailResponseListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ResultBean<DealDetailResult> result) {
    this.activity.refreshWebView.onRefreshComplete();
    this.activity.loadingHelper.showRetry(result.getMessage());
  }

  @Override
  public void onSuccess(ResultBean<DealDetailResult> result, String msg, boolean fromCache, boolean isConnectFaile) {
    if ((result != null)&&(result.getResult() != null)) {
      this.activity.result = result.getResult();
      this.activity.showResult(result.getResult());
      this.activity.loadingHelper.setLoading(false);
    }
  }
  
  final DealDetailActivity activity;

}
