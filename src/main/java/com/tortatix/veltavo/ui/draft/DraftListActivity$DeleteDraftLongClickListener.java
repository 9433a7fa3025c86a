/*
 * Handles long presses on the draft list. It builds a CustomDialog whose OK button runs
 * DeleteClickListener for the pressed position and whose cancel button runs CancelClickListener.
 * Both handlers get this object to reach the activity and the adapter.
 */
package com.tortatix.veltavo.ui.draft;

import android.view.View;
import android.widget.AdapterView;

import com.tortatix.veltavo.R;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

/**
 * A long press asks for confirmation before a draft is deleted.
 */
class DraftListActivity$DeleteDraftLongClickListener implements AdapterView.OnItemLongClickListener {
    final DraftListActivity activity;
    final DraftAdapter adapter;

    DraftListActivity$DeleteDraftLongClickListener(DraftListActivity activity, DraftAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // The position is handed to the delete handler now, because the press event is gone by the
        // time the button is tapped.
        CustomDialog dialog = new CustomDialog$Builder(activity).setMessage(activity.getString(R.string.draft_list_del_msg)).setPositiveButton(R.string._ok, new DraftListActivity$DeleteDraftLongClickListener$DeleteClickListener(this, position)).setNegativeButton(R.string._cancle, new DraftListActivity$DeleteDraftLongClickListener$CancelClickListener(this)).create();
        // Being cancelable lets the back key close the dialog with the same result as the cancel
        // button.
        dialog.setCancelable(true);
        // A dialog cannot be shown on a finishing activity, so it is skipped then.
        if (!activity.isFinishing())
            dialog.show();
        // Returning true consumes the press so no item click follows it.
        return true;
    }
}
