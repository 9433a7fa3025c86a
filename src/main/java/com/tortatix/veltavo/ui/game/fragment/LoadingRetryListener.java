/*
 * Retry tap handler for the loading helper: it re-requests the fragment's current page, then calls
 * setLoading(false) on the helper.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

class LoadingRetryListener implements View.OnClickListener {
    final GameEvaluateFragment fragment;

    LoadingRetryListener(GameEvaluateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.requestEvaluates(this.fragment.currentPage);
        this.fragment.loadingHelper.setLoading(false);
    }
}
