/*
 * Click handler for a CustomDialog's positive button. It hands the click to the builder's
 * positiveListener with BUTTON_POSITIVE, or dismisses the dialog when there is none.
 */
package veltavo.tortatix.com.customview;

import android.content.DialogInterface;
import android.view.View;

class CustomDialog$Builder$PositiveClickListener implements View.OnClickListener {
    /**
     * The builder's listener is read on each click, not copied when this handler is made.
     */
    final CustomDialog$Builder builder;
    final CustomDialog dialog;

    CustomDialog$Builder$PositiveClickListener(CustomDialog$Builder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Without a listener the click only dismisses. With one, the listener must dismiss the
        // dialog itself if it should close.
        if (builder.positiveListener != null)
            builder.positiveListener.onClick(dialog,
                    DialogInterface.BUTTON_POSITIVE);
        else
            dialog.dismiss();
    }
}
