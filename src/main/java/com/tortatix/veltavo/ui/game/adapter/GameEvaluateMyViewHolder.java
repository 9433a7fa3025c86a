/*
 * Caches the views of the signed-in user's review row for GameEvaluateAdapter, including the edit,
 * up and down controls whose tags carry ids for click handling.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.view.View;
import android.widget.TextView;

import com.tortatix.veltavo.common.ui.AvatarImageView;

class GameEvaluateMyViewHolder {
    final GameEvaluateAdapter adapter;

    GameEvaluateMyViewHolder(GameEvaluateAdapter adapter) {
        this.adapter = adapter;
    }

    TextView titleView;
    View actionsLayout;
    AvatarImageView avatar;
    TextView nameView;
    TextView timeView;
    TextView pointView;
    TextView strongView;
    TextView weakView;
    TextView summaryView;
    TextView editView;
    TextView upView;
    TextView downView;
}
