/*
 * When the reply dialog opens, this copies the text currently in the activity's commentText field
 * into the dialog, so text typed there carries over.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.DialogInterface;

class DealDetailActivity$ReplyDialogShowListener implements DialogInterface.OnShowListener {
  DealDetailActivity$ReplyDialogShowListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    this.activity.replyDialog.setReplyText(this.activity.commentText.getText().toString());
  }
  
  final DealDetailActivity activity;

}
