/*
 * Click listener with ButterKnife's debounce. Each accepted click goes to the fragment's single
 * onClick with the view, and that method decides the action by id.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GameFragment$$ViewBinder$4 extends DebouncingOnClickListener {
  final GameFragment$$ViewBinder binder;

  final GameFragment fragment;

  GameFragment$$ViewBinder$4(GameFragment$$ViewBinder binder, GameFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onClick(view);
  }
}
