/*
 * Connects ReplyDialog's comment callback to DealDetailActivity.submitReplyChecked and passes the
 * reply id, text and attachments through unchanged. All further work happens in the activity.
 */
package com.tortatix.veltavo.ui.trade.ui;

import com.tortatix.veltavo.common.ui.ReplyDialog;

class DealDetailActivity$CommentSubmitListener implements ReplyDialog.Comment {
  DealDetailActivity$CommentSubmitListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCommentSubmit(String replyId, String replyText, String attachs) {
    this.activity.submitReplyChecked(replyId, replyText, attachs);
  }
  
  final DealDetailActivity activity;

}
