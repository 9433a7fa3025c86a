/*
 * Click handler for a CustomDialog's negative button. It hands the click to the builder's
 * negativeListener with BUTTON_NEGATIVE, or dismisses the dialog when there is none.
 */
package veltavo.tortatix.com.customview;

import android.content.DialogInterface;
import android.view.View;

class CustomDialog$Builder$NegativeClickListener implements View.OnClickListener {
    /**
     * The builder's listener is read on each click, not copied when this handler is made.
     */
    final CustomDialog$Builder builder;
    final CustomDialog dialog;

    CustomDialog$Builder$NegativeClickListener(CustomDialog$Builder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click only dismisses. With one, the listener must dismiss the
        // dialog itself if it should close.
        if (builder.negativeListener != null)
            builder.negativeListener.onClick(dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        else
            dialog.dismiss();
    }
}
