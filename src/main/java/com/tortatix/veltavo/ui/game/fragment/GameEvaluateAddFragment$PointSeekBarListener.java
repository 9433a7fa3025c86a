/*
 * Keeps the fragment's point in step with its seek bar. It scales progress to a score (0–30 with
 * the default 0–100 range) and shows it in the point text view.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.widget.SeekBar;

class GameEvaluateAddFragment$PointSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final GameEvaluateAddFragment fragment;

	GameEvaluateAddFragment$PointSeekBarListener(GameEvaluateAddFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Integer math scales progress to the score. Progress 50 gives 50*30/100 = 15, progress 99
		// gives 29, and only 100 reaches 30.
		this.fragment.point = ((progress * 30 / 100));
		this.fragment.pointTextView.setText(String.valueOf(this.fragment.point));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
