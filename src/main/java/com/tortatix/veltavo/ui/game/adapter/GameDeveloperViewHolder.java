/*
 * Caches the text row for GameDeveloperAdapter; its TextView is the inflated row root itself.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.widget.TextView;

class GameDeveloperViewHolder {
    final GameDeveloperAdapter adapter;

    GameDeveloperViewHolder(GameDeveloperAdapter adapter) {
        this.adapter = adapter;
    }

    TextView textView;
}
