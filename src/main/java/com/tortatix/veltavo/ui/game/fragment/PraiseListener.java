/*
 * Handles replies to vote value 0 sent by onDownClicked, showing a toast either way and calling
 * adapter.addDown on success with the evaluate id held in pendingPosition.
 */
package com.tortatix.veltavo.ui.game.fragment;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;

class PraiseListener implements ResponseListener<Object> {
    final GameEvaluateFragment fragment;

    PraiseListener(GameEvaluateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ResultBean<Object> resultBean) {
        // On failure the adapter is left unchanged.
        ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.evaluate_vote_failed), true);
    }

    @Override
    public void onSuccess(ResultBean<Object> resultBean, String url, boolean fromCache, boolean isCached) {
        ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.evaluate_vote_success), true);
        // pendingPosition is read when the reply arrives, so it holds the id of the latest vote
        // sent, which may differ if two votes overlap.
        this.fragment.adapter.addDown(this.fragment.pendingPosition);
    }
}
