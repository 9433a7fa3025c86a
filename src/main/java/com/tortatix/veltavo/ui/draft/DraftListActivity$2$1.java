package com.tortatix.veltavo.ui.draft;

import android.content.DialogInterface;

/**
 * Cancel button. It only closes the dialog and keeps the draft.
 */
class DraftListActivity$2$1 implements DialogInterface.OnClickListener
{
    final DraftListActivity$2 listener;

    DraftListActivity$2$1(DraftListActivity$2 listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
