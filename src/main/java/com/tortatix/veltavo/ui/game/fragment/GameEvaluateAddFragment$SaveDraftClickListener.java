/*
 * Dialog handler for saving a draft when leaving the evaluation screen. It builds a
 * GameEvaluateBean from the texts captured when the dialog opened and the fragment's current
 * point. It then stores the bean in the local database under the logged-in user's id and closes
 * the activity. Without a user or uid nothing is stored and no toast shows, but the activity still
 * closes.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.DialogInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.veltavo.ui.user.common.UserManager;

class GameEvaluateAddFragment$SaveDraftClickListener implements DialogInterface.OnClickListener {
	final GameEvaluateAddFragment fragment;
	/**
	 * The three texts are captured when the dialog is created, not read back from the edit fields
	 * on click.
	 */
	final String strong;
	final String weak;
	final String summary;

	GameEvaluateAddFragment$SaveDraftClickListener(GameEvaluateAddFragment fragment, String strong,
			String weak, String summary) {
		this.fragment = fragment;
		this.strong = strong;
		this.weak = weak;
		this.summary = summary;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameEvaluateBean bean = new GameEvaluateBean();
		bean.setGameId(this.fragment.gameId);
		bean.setStrong(this.strong);
		bean.setWeak(this.weak);
		bean.setSummary(this.summary);
		bean.setPoint(this.fragment.point);
		// drafts are stored per user, so they can only be saved while someone is logged in
		if (UserManager.getInstance(this.fragment.activity).getUser() != null
				&& UserManager.getInstance(this.fragment.activity).getUser().getUid() != null) {
			// Integer.parseInt throws NumberFormatException if the uid is not a decimal integer,
			// which would skip both the save and the finish below.
			bean.setUserid(Integer.parseInt(UserManager.getInstance(this.fragment.activity).getUser().getUid()));
			DBInstance.getInstance(this.fragment.activity).saveGameEvaluate(bean);
			this.fragment.showToast(this.fragment.activity.getString(R.string.save_draft_success));
		}
		// Runs whether or not a draft was stored.
		this.fragment.activity.finish();
		this.fragment.activity.overridePendingTransition(2130968596, 2130968601);
	}
}
