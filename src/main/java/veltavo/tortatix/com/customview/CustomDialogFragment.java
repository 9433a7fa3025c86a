/*
 * DialogFragment whose dialog comes from the static builder set by CustomDialogFragment$Builder.
 * When no builder has been set, it falls back to DialogFragment's default dialog.
 */
package veltavo.tortatix.com.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    static CustomDialog$Builder builder;

    public static CustomDialogFragment newInstance() {
        CustomDialogFragment frag = new CustomDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (builder != null) {
            return builder.create();
        }
        return super.onCreateDialog(savedInstanceState);
    }
}
