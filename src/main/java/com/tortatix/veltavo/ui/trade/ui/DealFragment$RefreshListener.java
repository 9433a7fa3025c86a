/*
 * Pull-to-refresh listener for DealFragment's list. Pulling down reloads from the start. Pulling
 * up asks for the next page by advancing the shared currentPage field and passing it to loadDeals.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DealFragment$RefreshListener
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DealFragment fragment;

    DealFragment$RefreshListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down always restarts from page 0.
        this.fragment.loadDeals(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances currentPage before requesting; the response then sets it to the page actually
        // returned.
        this.fragment.currentPage = 1 + this.fragment.currentPage;
        // For example, currentPage 2 becomes 3 and page 3 is requested. If that load fails, the
        // retry button reloads page 3, because it also reads currentPage.
        this.fragment.loadDeals(this.fragment.currentPage);
    }
}
