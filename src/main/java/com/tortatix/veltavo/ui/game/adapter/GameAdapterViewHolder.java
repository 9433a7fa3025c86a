/*
 * Caches a row's TextView for GameAdapter so recycled rows skip the findViewById lookup.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.widget.TextView;

class GameAdapterViewHolder {
    final GameAdapter adapter;

    GameAdapterViewHolder(GameAdapter adapter) {
        this.adapter = adapter;
    }

    TextView textView;
}
