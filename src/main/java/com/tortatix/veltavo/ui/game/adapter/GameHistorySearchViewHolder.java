/*
 * Caches a history row's TextView for GameHistorySearchAdapter so recycled rows skip the
 * findViewById lookup.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.widget.TextView;

class GameHistorySearchViewHolder {
    final GameHistorySearchAdapter adapter;

    GameHistorySearchViewHolder(GameHistorySearchAdapter adapter) {
        this.adapter = adapter;
    }

    TextView textView;
}
