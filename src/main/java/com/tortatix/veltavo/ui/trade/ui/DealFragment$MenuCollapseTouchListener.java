/*
 * Touch listener on DealFragment's list that closes the floating action menu as soon as any touch
 * reaches the list, so the menu does not stay open while the list is in use.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.MotionEvent;
import android.view.View;

class DealFragment$MenuCollapseTouchListener
        implements View.OnTouchListener {
    final DealFragment fragment;

    DealFragment$MenuCollapseTouchListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the list closes an open action menu; returning false lets the list still
        // scroll and handle clicks.
        if (this.fragment.menuMultipleActions.isExpanded()) {
            this.fragment.menuMultipleActions.collapse();
        }
        return false;
    }
}
