/*
 * Keeps one Dialog and its image and text views in a lazily made singleton, tied to the activity
 * the dialog was built for. show builds the dialog when there is none or the activity has changed,
 * then updates the text and the cancelable flag on every call. dismiss hides the dialog and stops
 * the spin. reset also forgets the dialog and the activity, so neither is held after the screen is
 * gone.
 */
package veltavo.tortatix.com.customview.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.tortatix.com.customview.R;

/**
 * The app's one modal "please wait" box: a spinning image and a line of text. One dialog at a
 * time, made again when shown over another activity; reset drops it with its activity.
 */
public class LoadingMarkorView {

    /**
     * Static, so the dialog and its activity live as long as the process unless reset is called.
     */
    private static LoadingMarkorView instance;

    private Dialog dialog;
    private Activity owner;
    private ImageView image;
    private TextView tip;

    private LoadingMarkorView() {
    }

    public static synchronized LoadingMarkorView getInstance() {
        if (instance == null) {
            instance = new LoadingMarkorView();
        }
        return instance;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    public void show(Activity activity, String message) {
        show(activity, message, true);
    }

    /** A null or empty message shows the default loading text. */
    public void show(Activity activity, String message, boolean cancelable) {
        if (dialog == null || owner != activity) {
            // The old dialog is dismissed before it is dropped. A dialog is bound to the activity
            // it was made with, so a new activity needs a new one.
            reset();
            owner = activity;
            View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
            image = (ImageView) view.findViewById(R.id.img);
            tip = (TextView) view.findViewById(R.id.tipTextView);
            dialog = new Dialog(activity, R.style.LoaderMarkorLoading);
            dialog.setContentView(view);
        }
        // Runs on every call, so showing again while the dialog is visible only changes the text.
        tip.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.data_loading) : message);
        dialog.setCancelable(cancelable);
        // The spin starts only when the dialog is newly shown, so repeated calls do not restart
        // it.
        if (!dialog.isShowing()) {
            image.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            image.clearAnimation();
            dialog.dismiss();
        }
    }

    public void reset() {
        dismiss();
        dialog = null;
        owner = null;
    }
}
