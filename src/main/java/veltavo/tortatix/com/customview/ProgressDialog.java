/*
 * Wraps AlertDialog with a progress bar shown either as a spinner with a message or as a
 * horizontal bar with a "progress/max" count and a percentage. Until onCreate inflates the layout,
 * the setters keep their values in fields. onCreate then builds the views and replays those values
 * through the same setters, which now reach the bar. In the horizontal style each change to the
 * bar posts an empty message to a handler, which rebuilds both text views from the bar's state.
 */
package veltavo.tortatix.com.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public class ProgressDialog extends AlertDialog {
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;
    /**
     * Used unless setFormatter replaces it; for progress 30 and max 200 it returns "30/200".
     */
    private static final Formatter DEFAULT_FORMATTER = new Formatter() {
        public String format(int progress, int max) {
            return String.format("%d/%d", progress, max);
        }
    };
    /**
     * Only read in onCreate to pick the layout, so it takes effect only when set before the dialog
     * is first created.
     */
    private int style = STYLE_SPINNER;
    Formatter formatter;
    ProgressBar progressBar;
    TextView progressNumber;
    TextView progressPercent;
    private Context context;
    private int maxValue;
    private int progressValue;
    private int secondaryValue;
    /**
     * Increments requested before the bar exists add up here, e.g. 5 then 10 gives 15, applied as
     * one incrementProgressBy call in onCreate.
     */
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Handler handler;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    NumberFormat percentFormat;
    private CharSequence pendingMessage;
    private TextView messageView;
    private boolean indeterminate;
    /**
     * True between onStart and onStop; only setProgress consults it.
     */
    private boolean shown;

    public ProgressDialog(Context context) {
        this(context, R.style.Theme_Dialog_Alert);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        formatter = DEFAULT_FORMATTER;
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * The dialog is configured before show, while its views do not exist yet, so the message and
     * indeterminate flag are held in fields and applied when show leads to onCreate.
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * The handler is created only for the horizontal style, so the spinner style skips posting; it
     * has no count or percent text to refresh.
     */
    private void sendProgressUpdate() {
        if (style == STYLE_HORIZONTAL) {
            handler.sendEmptyMessage(0);
        }
    }

    public int getProgress() {
        return (progressBar != null) ? progressBar.getProgress() : progressValue;
    }

    /**
     * This goes by shown, not by progressBar. Before onStart the value is only stored in
     * progressValue; onCreate applies it to the bar directly.
     */
    public void setProgress(int value) {
        if (shown) {
            progressBar.setProgress(value);
            sendProgressUpdate();
        } else {
            progressValue = value;
        }
    }

    /**
     * Sets the drawable to be used to display the horizontal progress bar.
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * Sets the formatter for the small text showing current and maximum units
     * of progress. The default shows "progress/max".
     * 
     * @param formatter the formatter to use
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Sets whether this progress dialog is in indeterminate mode.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public int getSecondaryProgress() {
        return (progressBar != null) ? progressBar.getSecondaryProgress() : secondaryValue;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            sendProgressUpdate();
        } else {
            secondaryValue = secondaryProgress;
        }
    }

    /**
     * Sets the drawable to be used to display the indeterminate progress bar.
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    public int getMax() {
        return (progressBar != null) ? progressBar.getMax() : maxValue;
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            sendProgressUpdate();
        } else {
            maxValue = max;
        }
    }

    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingIncrement += diff;
        }
    }

    public boolean isIndeterminate() {
        return (progressBar != null) ? progressBar.isIndeterminate() : indeterminate;
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    /**
     * Sets the style of this ProgressDialog, either STYLE_SPINNER or
     * STYLE_HORIZONTAL
     */
    public void setProgressStyle(int style) {
        this.style = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // In the horizontal style the handler, bar, count and percent views and the percent format
        // are all set up here, before any stored value is replayed, because the replay calls post
        // messages that read them.
        if (style == STYLE_HORIZONTAL) {
            /* Use a separate handler to update the text views as they must be updated
             * on the same thread that created them.
             */
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();
                    // A max of zero is treated as 100, so the division below never divides by
                    // zero; with progress 30 and max 0 the count reads "30/100" and the percentage
                    // 30%.
                    if (max == 0) {
                        max = 100;
                    }
                    double dProgress = (double) progress / (double) max;
                    progressNumber.setText(formatter.format(progress, max));
                    // With no fraction digits, progress 50 of max 200 gives 0.25, formatted as
                    // "25%" in a US locale and made bold over its whole length.
                    SpannableString tmp = new SpannableString(percentFormat.format(dProgress));
                    tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressPercent.setText(tmp);
                }
            };
            View view = inflater.inflate(R.layout.alert_dialog_progress, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progressNumber = (TextView) view.findViewById(R.id.progress_number);
            progressPercent = (TextView) view.findViewById(R.id.progress_percent);
            percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(0);
            // Places the inflated layout as the dialog's custom view with two pixels of spacing on
            // the left, right and bottom and none on top.
            setView(view, 2, 0, 2, 2);

        } else {
            View view = inflater.inflate(R.layout.progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            messageView = (TextView) view.findViewById(R.id.message);
            setView(view, 2, 0, 2, 2);
        }
        // Clear out any special values that were set early
        if (maxValue > 0) {
            // progressBar is set by now, so setMax and the setters below take the branch that
            // writes to the bar.
            setMax(maxValue);
        }
        if (progressValue > 0) {
            progressBar.setProgress(progressValue);
        }
        if (secondaryValue > 0) {
            setSecondaryProgress(secondaryValue);
        }
        // Only positive stored values are replayed, so a stored zero or negative value leaves the
        // bar's own default in place.
        if (pendingIncrement > 0) {
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Called with no check so the stored flag is applied even when it is false.
        setIndeterminate(indeterminate);
        // Posts one refresh so the count and percentage show the replayed values once the handler
        // runs; it does nothing in the spinner style.
        sendProgressUpdate();
        // super.onCreate runs after setView, so the alert layout is built with the custom view
        // already in place.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // From here on setProgress writes straight to the bar and posts a refresh.
        shown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }
    @Override
    public void setMessage(CharSequence message) {
        // The horizontal style shows the message in the AlertDialog's own message area, while the
        // spinner layout has its own message view; before onCreate the text is held for replay.
        if (progressBar != null) {
            if (style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Turns the bar's progress and max (already raised from 0 to 100) into the count text shown in
     * the horizontal style.
     */
    public interface Formatter {

        public String format(int progress, int max);

    }

}
