/*
 * Debounced click listener for the back button. It discards the clicked view and calls the
 * fragment's no-argument onClick, which sends the host activity back.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GameImageFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final GameImageFragment$$ViewBinder binder;

  final GameImageFragment fragment;

  GameImageFragment$$ViewBinder$2(GameImageFragment$$ViewBinder binder, GameImageFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClick();
  }
}
