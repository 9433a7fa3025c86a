/*
 * Caches the views of another user's review row for GameEvaluateAdapter; replyLayout, replyView
 * and actionsLayout are visible only on the highlighted row.
 */
package com.tortatix.veltavo.ui.game.adapter;

import android.view.View;
import android.widget.TextView;

import com.tortatix.veltavo.common.ui.AvatarImageView;

class GameEvaluateUserViewHolder {
    final GameEvaluateAdapter adapter;

    GameEvaluateUserViewHolder(GameEvaluateAdapter adapter) {
        this.adapter = adapter;
    }

    View replyLayout;
    TextView replyView;
    View actionsLayout;
    AvatarImageView avatar;
    TextView nameView;
    TextView timeView;
    TextView pointView;
    TextView summaryView;
    TextView upView;
    TextView downView;
}
