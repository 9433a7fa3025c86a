/*
 * Dialog handler for the exit choice when leaving with input present. It closes the activity
 * without storing a draft and applies the same transition pair as the draft-save path.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.DialogInterface;

class GameEvaluateAddFragment$ExitClickListener implements DialogInterface.OnClickListener {
	final GameEvaluateAddFragment fragment;

	GameEvaluateAddFragment$ExitClickListener(GameEvaluateAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.activity.finish();
		this.fragment.activity.overridePendingTransition(2130968596, 2130968601);
	}
}
