/*
 * Drives paging from pull gestures on the list: pull-down goes back to page 1, clears the loaded
 * evaluates and removes the end-of-list footer, and pull-up asks for the next page.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class RefreshListener implements OnRefreshListener2<ListView> {
    final GameEvaluateFragment fragment;

    RefreshListener(GameEvaluateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.fragment.currentPage = 1;
        if (this.fragment.evaluates != null) {
            this.fragment.evaluates.clear();
        }

        if (this.fragment.footerView != null) {
            // Removed and nulled so the next empty page can attach a new footer.
            this.fragment.listView.removeFooterView(this.fragment.footerView);
            this.fragment.footerView = null;
        }
        this.fragment.requestEvaluates(this.fragment.currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before sending and lowered by EvaluateListListener if the request fails; for
        // example, after pages 1 and 2 loaded it becomes 3.
        this.fragment.currentPage++;
        this.fragment.requestEvaluates(this.fragment.currentPage);
    }
}
