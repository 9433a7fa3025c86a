/*
 * Touch listener that pauses the shared UniversalImageManager's image loading when a scroll action
 * arrives and resumes loading for every other action.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.MotionEvent;
import android.view.View;

import com.tortatix.veltavo.common.UniversalImageManager;

class DealDetailActivity$ImageLoadingTouchListener implements View.OnTouchListener {
  DealDetailActivity$ImageLoadingTouchListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
      UniversalImageManager.getInstance(this.activity).pauseLoading();
    } else {
      UniversalImageManager.getInstance(this.activity).resumeLoading();
    }
    // Returning false leaves the event unconsumed, so the view still scrolls and handles clicks.
    return false;
  }
  
  final DealDetailActivity activity;

}
