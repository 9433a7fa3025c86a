/*
 * Handles the cancel button of the delete-draft dialog. It holds the long-click listener that
 * built the dialog.
 */
package com.tortatix.veltavo.ui.draft;

import android.content.DialogInterface;

/**
 * Cancel button. It only closes the dialog and keeps the draft.
 */
class DraftListActivity$DeleteDraftLongClickListener$CancelClickListener implements DialogInterface.OnClickListener
{
    final DraftListActivity$DeleteDraftLongClickListener listener;

    DraftListActivity$DeleteDraftLongClickListener$CancelClickListener(DraftListActivity$DeleteDraftLongClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // Dismissing is all this does; the draft stays in both the database and the adapter.
        dialogInterface.dismiss();
    }
}
