/*
 * Buy action in DealFragment's floating menu. It records publish mode 1, then opens
 * PublishDealActivity with the fragment's thread types if checkThreadTypes and then checkLogin
 * pass.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Intent;
import android.view.View;

class DealFragment$BuyClickListener
        implements View.OnClickListener {
    final DealFragment fragment;

    DealFragment$BuyClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Same as the sell button, but opens the publish page in mode 1, the buy case; the menu
        // collapses whether or not the page opened.
        this.fragment.publishType = 1;
        // The checks short-circuit: when there are no thread types, checkLogin is never called.
        if (this.fragment.checkThreadTypes() && this.fragment.checkLogin()) {
            intent = PublishDealActivity.createIntent(this.fragment.activity, 1, this.fragment.threadTypes);
            this.fragment.startActivityForResult(intent, 3);
        }
        if (this.fragment.menuMultipleActions.isExpanded()) {
            this.fragment.menuMultipleActions.collapse();
        }
    }
}
