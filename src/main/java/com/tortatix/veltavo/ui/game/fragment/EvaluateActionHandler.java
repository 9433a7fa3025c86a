/*
 * Handles vote and edit taps from the evaluate list, and each action first passes the fragment's
 * checkLogin or stops. A vote stores the evaluate id in the fragment's pendingPosition and then
 * sends an EvaluatePointRequest signed with the user's token. The fragment's praise or oppose
 * listener reads pendingPosition when the reply arrives, to update the adapter. Edit opens the add
 * screen with the entry's current values under request code 2, and the fragment's onActivityResult
 * reloads the list for that code.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.EvaluatePointRequest;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.game.IDealWithEvaluate;
import com.tortatix.veltavo.ui.user.common.UserManager;

class EvaluateActionHandler implements IDealWithEvaluate {
    final GameEvaluateFragment fragment;

    EvaluateActionHandler(GameEvaluateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownClicked(int evaluateId) {
        if (!this.fragment.checkLogin()) {
            return;
        }
        // Set before sending so the reply listener knows which entry to update; a second vote sent
        // before the first reply overwrites it.
        this.fragment.pendingPosition = evaluateId;
        // Sends vote value 0 (onUpClicked sends 1); praiseListener handles the reply and calls
        // adapter.addDown on success.
        BaseRequest request = new EvaluatePointRequest(this.fragment.activity, evaluateId, 0)
                .setListener(this.fragment.praiseListener);
        // Headers are signed over the query string with the user's token; this line is only
        // reached after checkLogin returned true.
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(this.fragment.activity).getUser().getToken())).execute();
    }

    @Override
    public void onEditClicked(int gameId, int evaluateId, int evaluatePoint, String praisePoint, String opposePoint, String myEvaluate) {
        if (!this.fragment.checkLogin()) {
            return;
        }
        // Extras carry the game and evaluate ids plus the entry's current point, strong, weak and
        // summary text, with evaluate_type 2.
        Intent intent = BaseActivity.createIntent(this.fragment.activity, GameEvaluateAddFragment.class);
        intent.putExtra("evaluate_type", 2);
        intent.putExtra("game_id", gameId);
        intent.putExtra("evaluate_id", evaluateId);
        intent.putExtra("point", evaluatePoint);
        intent.putExtra("strong", praisePoint);
        intent.putExtra("weak", opposePoint);
        intent.putExtra("summary", myEvaluate);
        // Code 2 is the one onActivityResult handles, by reloading page 1 of the list whatever the
        // result code.
        this.fragment.startActivityForResult(intent, 2);
        this.fragment.activity.overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
    }

    @Override
    public void onUpClicked(int evaluateId) {
        if (!this.fragment.checkLogin()) {
            return;
        }
        this.fragment.pendingPosition = evaluateId;
        // Vote value 1 is answered by opposeListener, which calls adapter.addUp on success.
        BaseRequest request = new EvaluatePointRequest(this.fragment.activity, evaluateId, 1)
                .setListener(this.fragment.opposeListener);
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(this.fragment.activity).getUser().getToken())).execute();
    }
}
