/*
 * Dismiss listener for the reply dialog. onDismiss is empty, so closing the dialog changes nothing
 * on the activity.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.DialogInterface;

class DealDetailActivity$ReplyDialogDismissListener implements DialogInterface.OnDismissListener {
  DealDetailActivity$ReplyDialogDismissListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }
  
  final DealDetailActivity activity;

}
