/*
 * Exchange action in DealFragment's floating menu. It sets publish mode 2 and, when thread types
 * are present and the user is logged in, opens PublishDealActivity with those types.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.content.Intent;
import android.view.View;

class DealFragment$ExchangeClickListener
        implements View.OnClickListener {
    final DealFragment fragment;

    DealFragment$ExchangeClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Same flow with mode 2, the exchange case; request code 3 reloads the list when
        // publishing returns OK.
        this.fragment.publishType = 2;
        // checkLogin is evaluated only when checkThreadTypes returned true.
        if (this.fragment.checkThreadTypes() && this.fragment.checkLogin()) {
            intent = PublishDealActivity.createIntent(this.fragment.activity, 2, this.fragment.threadTypes);
            this.fragment.startActivityForResult(intent, 3);
        }
        // The isExpanded test means collapse is called only on a menu that is open.
        if (this.fragment.menuMultipleActions.isExpanded()) {
            this.fragment.menuMultipleActions.collapse();
        }
    }
}
