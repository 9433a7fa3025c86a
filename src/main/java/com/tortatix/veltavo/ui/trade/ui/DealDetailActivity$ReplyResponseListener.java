/*
 * Handles the result of posting a reply from the deal-detail page. A failure only closes the
 * progress dialog. A success shows the server's extMsg when there is one, resets the reply dialog,
 * marks the activity as replied and reloads the thread.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.text.TextUtils;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.ui.forum.bean.PostReturnMsgBean;

class DealDetailActivity$ReplyResponseListener implements RequestManager.ResponseListener<PostReturnMsgBean> {
  DealDetailActivity$ReplyResponseListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ResultBean<PostReturnMsgBean> result) {
    this.activity.dismissProgressDialog();
  }

  @Override
  public void onSuccess(ResultBean<PostReturnMsgBean> result, String msg, boolean fromCache, boolean isConnectFaile) {
    if ((result != null)&&(!TextUtils.isEmpty(result.getResult().extMsg))) {
      ToastManager.getInstance(this.activity.context).show(result.getResult().extMsg, false);
    }
    this.activity.dismissProgressDialog();
    // The dialog is reset in this order: startReply, hide the keyboard, then clear the input,
    // which leaves it empty for the next reply.
    this.activity.replyDialog.startReply();
    this.activity.replyDialog.hideKeyboard();
    this.activity.replyDialog.clearInput();
    this.activity.replied = true;
    // Page 1 is requested whatever currentPage was, so after a reply the view returns to the first
    // page.
    this.activity.requestDealDetail(this.activity.threadTid, null, 1);
  }
  
  final DealDetailActivity activity;

}
