/*
 * Routes taps on the back button through ButterKnife's debouncing listener to the evaluate
 * fragment's onClick, which finishes the host activity.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final GameEvaluateFragment$$ViewBinder binder;
    final GameEvaluateFragment fragment;

    BackClickListener(GameEvaluateFragment$$ViewBinder binder, GameEvaluateFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        // The base class calls doClick only for clicks it lets through, so a quick double tap does
        // not finish the activity twice.
        this.fragment.onClick(view);
    }
}
