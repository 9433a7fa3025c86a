/*
 * Click listener that the ButterKnife binder attaches to the fragment's back button.
 * DebouncingOnClickListener filters rapid repeat taps before doClick, which hands the view to the
 * fragment's onClick.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GameEvaluateAddFragment$$ViewBinder$BackClickListener extends DebouncingOnClickListener {
	final GameEvaluateAddFragment$$ViewBinder binder;
	final GameEvaluateAddFragment target;

	GameEvaluateAddFragment$$ViewBinder$BackClickListener(
			GameEvaluateAddFragment$$ViewBinder binder,
			GameEvaluateAddFragment target) {
		this.binder = binder;
		this.target = target;
	}

	@Override
	public void doClick(View view) {
		this.target.onClick(view);
	}
}
