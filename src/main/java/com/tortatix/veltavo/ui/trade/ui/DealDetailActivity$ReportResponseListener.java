/*
 * Shows a toast with the outcome of a deal report: a report-failed string on failure and a
 * report-success string on success. The response body is not read in either case.
 */
package com.tortatix.veltavo.ui.trade.ui;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;

/**
 * The raw ResponseListener type is enough here, because no field of the result is read.
 */
class DealDetailActivity$ReportResponseListener implements RequestManager.ResponseListener {
  DealDetailActivity$ReportResponseListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ResultBean resultBean) {
    ToastManager.getInstance(this.activity.context).show(this.activity.getResources().getString(R.string.tip_report_failed), false);
  }

  @Override
  public void onSuccess(ResultBean resultBean, String msg, boolean fromCache, boolean isConnectFaile) {
    ToastManager.getInstance(this.activity.context).show(this.activity.getResources().getString(R.string.tip_report_success), false);
  }
  
  final DealDetailActivity activity;

}
