package com.tortatix.veltavo.ui.trade.ui;

import com.tortatix.veltavo.common.ui.ReplyDialog;

class DealDetailActivity$5 implements ReplyDialog.Comment {
  DealDetailActivity$5(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCommentSubmit(String content, String pid, String quoteInfo) {
    this.activity.submitReplyChecked(content, pid, quoteInfo);
  }
  
  final DealDetailActivity activity;

}
