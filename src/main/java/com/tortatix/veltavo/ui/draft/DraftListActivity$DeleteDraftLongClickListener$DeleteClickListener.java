/*
 * Handles the confirm button of the delete-draft dialog. It removes the draft at the captured
 * position, first from the database and then from the adapter. It shows the empty message when no
 * drafts remain, then closes the dialog.
 */
package com.tortatix.veltavo.ui.draft;

import android.content.DialogInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;

/**
 * Confirm button. It deletes the draft at the long-pressed position.
 */
class DraftListActivity$DeleteDraftLongClickListener$DeleteClickListener implements DialogInterface.OnClickListener
{
    final DraftListActivity$DeleteDraftLongClickListener listener;
    /**
     * Captured at long-press time; it must still point at the same draft when the button is
     * pressed.
     */
    final int position;

    DraftListActivity$DeleteDraftLongClickListener$DeleteClickListener(DraftListActivity$DeleteDraftLongClickListener listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // The database delete must come first, because removeDraft reloads the list from the
        // database.
        DBInstance.getInstance(listener.activity).clearDraft(listener.adapter.getDraft(position).getDraftId());
        listener.adapter.removeDraft(position);
        // When the last draft is deleted, the empty message is shown.
        if (listener.adapter.getCount() == 0)
            listener.activity.loadingHelper.showRetry(listener.activity.getString(R.string.draft_empty));
        // The dialog closes only after the work is done, including when the list has become empty.
        dialogInterface.dismiss();
    }
}
