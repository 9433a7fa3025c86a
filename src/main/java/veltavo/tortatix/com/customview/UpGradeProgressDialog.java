/*
 * Wraps a CustomDialog built by CustomDialog$Builder around an upgrade layout with a title, a
 * negative button, a horizontal progress bar and two text views for a size count and a percentage.
 * The constructor inflates the layout and creates the handler at once, so the bar is present from
 * construction on. Each bar change made through these methods posts an empty message, and the
 * handler rebuilds the count and percentage texts from the bar's progress and max. The shown flag,
 * set in show and cleared in dismiss, decides whether setProgress reaches the bar.
 */
package veltavo.tortatix.com.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

public class UpGradeProgressDialog {
    /**
     * Treats progress and max as byte counts divided by 1024 × 1024 and printed with two decimals,
     * e.g. 1572864 of 5242880 becomes "1.50MB/5.00MB".
     */
    private static final Formatter DEFAULT_FORMATTER = new Formatter() {
        public String format(int progress, int max) {
            return String.format("%.2fMB/%.2fMB", progress / (1024.0 * 1024), max / (1024.0 * 1024));
        }
    };
    Formatter formatter;
    ProgressBar progressBar;
    TextView progressNumber;
    TextView progressPercent;
    NumberFormat percentFormat;
    private Context context;
    private CustomDialog dialog;
    private int maxValue;
    private int progressValue;
    private int secondaryValue;
    private int pendingProgress;
    private int pendingSecondary;
    private Handler handler;
    private boolean indeterminate;
    private boolean shown;
    private TextView titleView;
    private Button negativeButton;

    /**
     * 构造器.
     * 
     * @param context 实例
     */
    public UpGradeProgressDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        formatter = DEFAULT_FORMATTER;
        // Created with the no-argument constructor, the handler is bound to the looper of the
        // thread running the constructor, so the text updates run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                // A max of zero counts as 100 to avoid dividing by zero; with the default
                // formatter, progress 1572864 of max 5242880 gives 0.3, shown bold as "30%" in a
                // US locale.
                if (max == 0) {
                    max = 100;
                }
                double dProgress = (double) progress / (double) max;
                progressNumber.setText(formatter.format(progress, max));
                SpannableString tmp = new SpannableString(percentFormat.format(dProgress));
                tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressPercent.setText(tmp);
            }
        };
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_progress_upgrade, null);
        titleView = (TextView) view.findViewById(R.id.title);
        negativeButton = (Button) view.findViewById(R.id.negativeButton);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressNumber = (TextView) view.findViewById(R.id.progress_number);
        progressPercent = (TextView) view.findViewById(R.id.progress_percent);
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
        dialog = new CustomDialog$Builder(context).create();
        dialog.setContentView(view);
    }

    /**
     * initView always creates the handler, so posting needs no style or null check.
     */
    private void sendUpdate() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 显示对话框.
     */
    public void show() {
        // Cancelable is forced off on every show, overriding any earlier setCancelable call.
        dialog.setCancelable(false);
        dialog.show();
        shown = true;
    }

    /**
     * 设置标题.
     * 
     * @param resId string 的值
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * @param onCancelListener 监听器
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);
    }

    /**
     * @param onDismissListener 监听器
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    /**
     * @param text 文本
     * @param listener 监听器
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 设置格式化接口.
     * 
     * @param formatter 格式化器
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * 是否可以cancel.
     * 
     * @param cancelable cancelable
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * 关闭.
     */
    public void dismiss() {
        shown = false;
        dialog.dismiss();
    }

    /**
     * 进度刷新.
     * 
     * @param value 进度
     */
    public void setProgress(int value) {
        // Before show the value is only kept in progressValue rather than set on the bar.
        if (shown) {
            progressBar.setProgress(value);
            sendUpdate();
        } else {
            progressValue = value;
        }
    }

    /**
     * 是否重置进度.
     * 
     * @param reset 是否重置
     */
    public void setResetProgress(boolean reset) {
        // progressBar is set in the constructor, so a true flag sets the bar to zero; this path
        // posts no update, so the count and percentage keep their old text until the next update.
        if (progressBar != null) {
            if (reset) {
                progressBar.setProgress(0);
            }
        } else {
            indeterminate = reset;
        }
    }

    /**
     * @param secondaryProgress 进度
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            sendUpdate();
        } else {
            secondaryValue = secondaryProgress;
        }
    }

    /**
     * Unlike the other setters this writes to the bar with no null check and posts no update.
     */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * @return 是否
     */
    public boolean isIndeterminate() {
        return (progressBar != null) ? progressBar.isIndeterminate() : indeterminate;
    }

    /**
     * @return 进度
     */
    public int getProgress() {
        return (progressBar != null) ? progressBar.getProgress() : progressValue;
    }

    /**
     * @param max 最大值
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            sendUpdate();
        } else {
            maxValue = max;
        }
    }

    /**
     * @return 进度
     */
    public int getSecondaryProgress() {
        return (progressBar != null) ? progressBar.getSecondaryProgress() : secondaryValue;
    }

    /**
     * @param diff 增量
     */
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendUpdate();
        } else {
            pendingProgress += diff;
        }
    }

    /**
     * @return int
     */
    public int getMax() {
        return (progressBar != null) ? progressBar.getMax() : maxValue;
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendUpdate();
        } else {
            pendingSecondary += diff;
        }
    }

    /**
     * @return 是否
     */
    public boolean isShowing() {
        // True only while the wrapped dialog exists and reports itself showing.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 格式.
     */
    public interface Formatter {

        /**
         * @param progress 进度
         * @param max 最大值
         * @return 字符串
         */
        String format(int progress, int max);

    }

}
