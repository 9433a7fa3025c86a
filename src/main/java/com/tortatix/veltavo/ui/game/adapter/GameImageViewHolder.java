/*
 * Caches a row's ImageView for GameImageAdapter; that ImageView also carries the current Glide
 * target as a keyed tag.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.widget.ImageView;

class GameImageViewHolder {
    final GameImageAdapter adapter;

    GameImageViewHolder(GameImageAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView imageView;
}
