/*
 * Handles taps on the draft list. It looks up the tapped draft's id in the adapter and starts
 * ForumPostActivity with it.
 */
package com.tortatix.veltavo.ui.draft;

import android.view.View;
import android.widget.AdapterView;

import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;
import com.tortatix.veltavo.util.ViewUtil;

/**
 * Opens the tapped draft in the post editor. Starting it for a result makes onActivityResult
 * refresh the list afterwards.
 */
class DraftListActivity$OpenDraftClickListener implements AdapterView.OnItemClickListener {
    final DraftListActivity activity;
    final DraftAdapter adapter;

    DraftListActivity$OpenDraftClickListener(DraftListActivity activity, DraftAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * The AdapterView's position is used directly as the adapter index to find the draft.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rapid repeat taps are ignored so the editor does not open twice. Request code 0 is not
        // checked on return.
        if (!ViewUtil.isFastDoubleClick())
            activity.startActivityForResult(ForumPostActivity.createIntent(activity, adapter.getDraft(position).getDraftId()), 0);
    }
}
