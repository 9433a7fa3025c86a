/*
 * Fluent facade that forwards each setting to one CustomDialog$Builder, kept in the static
 * CustomDialogFragment.builder, so that the fragment can build its dialog later in onCreateDialog.
 * Because that field is static, constructing another CustomDialogFragment$Builder replaces the
 * settings of any earlier one. This also affects fragments that were already created but whose
 * dialog has not yet been built. create() only makes a new fragment and copies no settings into
 * it.
 */
package veltavo.tortatix.com.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

public class CustomDialogFragment$Builder {

    public CustomDialogFragment$Builder(Context context) {
        // Every setter dereferences the static builder assigned here, so a
        // CustomDialogFragment$Builder must be constructed before any setter is called.
        CustomDialogFragment.builder = new CustomDialog$Builder(context);
    }

    public CustomDialogFragment$Builder setMessage(int resource) {
        CustomDialogFragment.builder.setMessage(resource);
        return this;
    }

    public CustomDialogFragment$Builder setPositiveButton(int positiveButtonText,
                                     DialogInterface.OnClickListener listener) {
        CustomDialogFragment.builder.setPositiveButton(positiveButtonText, listener);
        return this;
    }

    public CustomDialogFragment$Builder setCustomView(View v) {
        CustomDialogFragment.builder.setCustomView(v);
        return this;
    }

    public CustomDialogFragment$Builder setAdapter(ListAdapter adapter, int holdItem,
                                                   DialogInterface.OnClickListener listener) {
        CustomDialogFragment.builder.setAdapter(adapter, holdItem, listener);
        return this;
    }

    public CustomDialogFragment$Builder setMessage(String message) {
        CustomDialogFragment.builder.setMessage(message);
        return this;
    }

    public CustomDialogFragment$Builder setPositiveButton(String positiveButtonText,
                                     DialogInterface.OnClickListener listener) {
        CustomDialogFragment.builder.setPositiveButton(positiveButtonText, listener);
        return this;
    }

    public CustomDialogFragment$Builder setCancelable(boolean cancelable) {
        CustomDialogFragment.builder.setCancelable(cancelable);
        // One flag drives both back-button cancelling and cancelling on an outside touch, so the
        // two cannot be set apart through this class.
        CustomDialogFragment.builder.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public CustomDialogFragment create() {
        // The dialog is not built here. CustomDialogFragment.onCreateDialog reads the static
        // builder when the framework calls it.
        return CustomDialogFragment.newInstance();
    }

    public CustomDialogFragment$Builder setTitle(int resource) {
        CustomDialogFragment.builder.setTitle(resource);
        return this;
    }

    public CustomDialogFragment$Builder setNegativeButton(int negativeButtonText,
                                     DialogInterface.OnClickListener listener) {
        CustomDialogFragment.builder.setNegativeButton(negativeButtonText, listener);
        return this;
    }

    public CustomDialogFragment$Builder setTitle(String title) {
        CustomDialogFragment.builder.setTitle(title);
        return this;
    }

    public CustomDialogFragment$Builder setNegativeButton(String negativeButtonText,
                                     DialogInterface.OnClickListener listener) {
        CustomDialogFragment.builder.setNegativeButton(negativeButtonText, listener);
        return this;
    }

    public CustomDialogFragment$Builder setCustomView(int resource) {
        CustomDialogFragment.builder.setCustomView(resource);
        return this;
    }

}
