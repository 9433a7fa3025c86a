package com.tortatix.veltavo.ui.trade.ui;

import com.tortatix.veltavo.common.ui.ReplyDialog;

class DealDetailActivity$CommentSubmitListener implements ReplyDialog.Comment {
  DealDetailActivity$CommentSubmitListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCommentSubmit(String content, String pid, String quoteInfo) {
    this.activity.submitReplyChecked(content, pid, quoteInfo);
  }
  
  final DealDetailActivity activity;

}
