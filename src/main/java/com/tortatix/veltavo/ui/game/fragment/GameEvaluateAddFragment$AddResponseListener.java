/*
 * Callback for the add-evaluation request. Both outcomes show a toast and close the hosting
 * activity. On success, the locally saved draft for this game is deleted first, so onCreate no
 * longer finds it for the same game.
 */
package com.tortatix.veltavo.ui.game.fragment;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;

class GameEvaluateAddFragment$AddResponseListener implements RequestManager.ResponseListener<Object> {
	final GameEvaluateAddFragment fragment;

	GameEvaluateAddFragment$AddResponseListener(GameEvaluateAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(ResultBean<Object> result) {
		// On failure the activity still finishes, and no draft is written here.
		ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.add_evaluate_fail), true);
		this.fragment.activity.finish();
	}

	@Override
	public void onSuccess(ResultBean<Object> result, String s, boolean isFromCache,
			boolean isAuto) {
		GameEvaluateBean bean = new GameEvaluateBean();
		bean.setGameId(this.fragment.gameId);
		// The draft is removed by game id alone, using the same string form of gameId that
		// onCreate looks drafts up by.
		DBInstance.getInstance(this.fragment.activity).deleteGameEvaluate(String.valueOf(this.fragment.gameId));
		ToastManager.getInstance(this.fragment.activity).show(this.fragment.activity.getString(R.string.add_edit_evaluate_success), true);
		this.fragment.activity.finish();
	}
}
