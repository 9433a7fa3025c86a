/*
 * Callback for the edit-evaluation request. Both outcomes toast and finish the activity, but only
 * success first sets result code 2, so a caller waiting for a result sees 2 only after a
 * successful edit.
 */
package com.tortatix.veltavo.ui.game.fragment;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;

class GameEvaluateAddFragment$EditResponseListener implements RequestManager.ResponseListener<Object> {
	final GameEvaluateAddFragment fragment;

	GameEvaluateAddFragment$EditResponseListener(GameEvaluateAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(ResultBean<Object> result) {
		ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.edit_evaluate_fail), true);
		this.fragment.activity.finish();
	}

	@Override
	public void onSuccess(ResultBean<Object> result, String s, boolean isFromCache,
			boolean isAuto) {
		ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.add_edit_evaluate_success), true);
		// setResult has to come before finish so the code is delivered with the closing activity.
		this.fragment.activity.setResult(2);
		this.fragment.activity.finish();
	}
}
