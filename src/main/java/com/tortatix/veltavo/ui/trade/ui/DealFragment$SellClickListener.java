/*
 * Sell action in DealFragment's floating menu. It marks publish mode 0 on the fragment and, when
 * thread types and login both check out, starts PublishDealActivity for a result with the current
 * thread types.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Intent;
import android.view.View;

class DealFragment$SellClickListener
        implements View.OnClickListener {
    final DealFragment fragment;

    DealFragment$SellClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 is the sell case; request code 3 reloads the list on an OK result. If either
        // check fails nothing opens, but the menu still collapses.
        this.fragment.publishType = 0;
        // publishType was already written above, so it changes even when the checks fail and the
        // page does not open.
        if (this.fragment.checkThreadTypes() && this.fragment.checkLogin()) {
            Intent intent = PublishDealActivity.createIntent(this.fragment.activity, 0, this.fragment.threadTypes);
            this.fragment.startActivityForResult(intent, 3);
        }
        if (this.fragment.menuMultipleActions.isExpanded()) {
            this.fragment.menuMultipleActions.collapse();
        }
    }
}
