/*
 * Retry overlay click for DealFragment. It requests currentPage again and then takes the loading
 * helper out of its loading state.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

class DealFragment$RetryClickListener
        implements View.OnClickListener {
    final DealFragment fragment;

    DealFragment$RetryClickListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Retry reloads the page last recorded in currentPage, not the first page.
        this.fragment.loadDeals(this.fragment.currentPage);
        this.fragment.loadingHelper.setLoading(false);
    }
}
