/*
 * Delivers the deal-list response to DealFragment. Both outcomes stop the pull-to-refresh
 * indicator first. A usable result refreshes threadTypes and then passes the bean to onDealsLoaded
 * and updateSum. A failure shows the retry overlay and may hide the total text.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.view.View;

import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.ui.trade.bean.DealListResult;

class DealFragment$DealListResponseListener
        implements RequestManager.ResponseListener<DealListResult> {
    final DealFragment fragment;

    DealFragment$DealListResponseListener(DealFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResultBean<DealListResult> bean, String errorType, boolean useCache, boolean manual) {
        // The indicator is stopped before the bean is inspected, so the pull gesture ends even
        // when the response carries no result.
        this.fragment.mPullToRefreshView.onRefreshComplete();
        if (bean != null && bean.getResult() != null) {
            // Thread types are replaced on every successful response, before onDealsLoaded, so the
            // action buttons always use the latest list.
            this.fragment.threadTypes = bean.getResult().getThreadTypes();
            this.fragment.onDealsLoaded(bean);
            // updateSum runs after onDealsLoaded. The return that follows keeps the retry overlay
            // from showing for a good response.
            this.fragment.updateSum(bean);
            return;
        }
        // A response with no result shows the retry overlay with its message.
        this.fragment.loadingHelper.showRetry(bean.getMessage());
    }

    @Override
    public void onFailure(ResultBean<DealListResult> bean) {
        this.fragment.mPullToRefreshView.onRefreshComplete();
        this.fragment.loadingHelper.showRetry(bean.getMessage());
        // The total is hidden only while the first page is current; a failure on a later page
        // keeps it visible.
        if (this.fragment.currentPage == 1) {
            this.fragment.sumText.setVisibility(View.GONE);
        }
    }
}
