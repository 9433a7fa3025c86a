package com.tortatix.veltavo.ui.trade.ui;

import android.content.DialogInterface;

class DealDetailActivity$3 implements DialogInterface.OnShowListener {
  DealDetailActivity$3(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    this.activity.replyDialog.setReplyText(this.activity.commentText.getText().toString());
  }
  
  final DealDetailActivity activity;

}
