/*
 * Pull-to-refresh listener for the deal-detail WebView that moves through the thread's pages using
 * the activity's currentPage and maxPage.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DealDetailActivity$PageRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
  DealDetailActivity$PageRefreshListener(DealDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
    // Pulling down asks for the previous page, but never below 1. For example, currentPage 3
    // requests page 2, and currentPage 1 requests page 1 again. In PULL_FROM_END mode the gesture
    // is handled as a pull up instead.
    int page = 1;
    if (this.activity.refreshWebView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
      onPullUpToRefresh(this.activity.refreshWebView);
    } else {
      if (this.activity.currentPage > 1) {
        page = this.activity.currentPage - 1;
      }
      this.activity.requestDealDetail(this.activity.threadTid, null, page);
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
    int page;
    // At or past maxPage there is no next page, so only the refresh indicator is stopped. For
    // example, currentPage 4 with maxPage 5 requests page 5.
    if (this.activity.currentPage >= this.activity.maxPage) {
      this.activity.refreshWebView.onRefreshComplete();
    } else {
      page = this.activity.currentPage + 1;
      this.activity.requestDealDetail(this.activity.threadTid, null, page);
    }
  }
  
  final DealDetailActivity activity;

}
