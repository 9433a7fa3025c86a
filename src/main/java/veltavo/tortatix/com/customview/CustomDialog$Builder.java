package veltavo.tortatix.com.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvetro.util.LayoutUtil;

/**
 * Collects settings only. Each create() call builds a new dialog from the values set so far.
 */
public class CustomDialog$Builder {
    private Context context;
    private String positiveText;
    private String negativeText;
    private String message;
    private String title;
    private View customView;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private ListAdapter listAdapter;// 对话框中列表的adapter
    private DialogInterface.OnClickListener listListener;// 对话框中列表的点击事件
    private int listIndex;// 列表中默认的选中项
    private boolean hasListItems;// 是否有列表元素
    private LayoutInflater layoutInflater;
    private DialogInterface dialog;
    /**
     * Both default to false, so the dialog stays up on back and outside touches unless changed.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;
    // 设置宽度
    private int width;

    public CustomDialog$Builder(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Set the Dialog message from String
     *
     * @param message
     * @return
     */
    public CustomDialog$Builder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Set the Dialog message from resource
     *
     * @param message
     * @return
     */
    public CustomDialog$Builder setMessage(int message) {
        // Any styling in the resource is dropped, because the text is converted to a plain String.
        this.message = context.getText(message).toString();
        return this;
    }

    /**
     * Set the Dialog title from resource
     *
     * @param title
     * @return
     */
    public CustomDialog$Builder setTitle(int title) {
        this.title = context.getText(title).toString();
        return this;
    }

    /**
     * Set the Dialog title from String
     *
     * @param title
     * @return
     */
    public CustomDialog$Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set a custom content view for the Dialog. If a message is set, the
     * contentView is not added to the Dialog...
     *
     * @param v
     * @return
     */
    public CustomDialog$Builder setCustomView(View v) {
        this.customView = v;
        return this;
    }

    /**
     * Set a custom content view for the Dialog. If a message is set, the
     * contentView is not added to the Dialog...
     *
     * @param resource
     * @return
     */
    public CustomDialog$Builder setCustomView(int resource) {
        // Inflated without a parent, so the root's XML layout attributes are dropped. create()
        // adds it with wrapped width and height.
        this.customView = LayoutInflater.from(context).inflate(resource, null);

        return this;
    }

    /**
     * Set the positive button resource and it's listener
     *
     * @param positiveButtonText
     * @return
     */
    public CustomDialog$Builder setPositiveButton(int positiveButtonText,
                                  DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(positiveButtonText).toString();
        this.positiveListener = listener;
        return this;
    }

    /**
     * Set the positive button text and it's listener
     *
     * @param positiveButtonText
     * @return
     */
    public CustomDialog$Builder setPositiveButton(String positiveButtonText,
                                  DialogInterface.OnClickListener listener) {
        this.positiveText = positiveButtonText;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Set the negative button resource and it's listener
     *
     * @param negativeButtonText
     * @return
     */
    public CustomDialog$Builder setNegativeButton(int negativeButtonText,
                                  DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(negativeButtonText).toString();
        this.negativeListener = listener;
        return this;
    }

    /**
     * Set the negative button text and it's listener
     *
     * @param negativeButtonText
     * @return
     */
    public CustomDialog$Builder setNegativeButton(String negativeButtonText,
                                  DialogInterface.OnClickListener listener) {
        this.negativeText = negativeButtonText;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Store a list adapter, its default selected item and its click listener.
     *
     * @param adapter  ListAdapter to provide the list of items
     * @param holdItem
     * @param listener
     * @return
     */
    public CustomDialog$Builder setAdapter(ListAdapter adapter, int holdItem,
                           DialogInterface.OnClickListener listener) {
        listAdapter = adapter;
        listListener = listener;
        listIndex = holdItem;
        hasListItems = true;
        return this;
    }

    public CustomDialog$Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomDialog$Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    @SuppressLint("Override")
    public CustomDialog create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // instantiate the dialog with the custom Theme

        final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
        // The template supplies the title, buttons, dividers and the content area.
        View layout = inflater.inflate(R.layout.custom_dialog_template, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // set the dialog title
        if (!TextUtils.isEmpty(title)) {
            ((TextView) layout.findViewById(R.id.title)).setText(title);
        } else {
            // if no title is set, the title bar is hidden
            layout.findViewById(R.id.title).setVisibility(View.GONE);
            // A null or empty title hides both the title and its divider.
            layout.findViewById(R.id.titleDividerTop).setVisibility(View.GONE);
        }
        // Any non-null text shows the button, even an empty string.
        if (positiveText != null) {
            ((Button) layout.findViewById(R.id.positiveButton))
                    .setText(positiveText);
            layout.findViewById(R.id.positiveButton).setOnClickListener(
                    new CustomDialog$Builder$PositiveClickListener(this, dialog));
        } else {
            // if no confirm button is set, just hide the confirmButton
            layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            // The vertical divider stays only when both buttons are shown, because either missing
            // button hides it.
            layout.findViewById(R.id.divider_vertical).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            ((Button) layout.findViewById(R.id.negativeButton))
                    .setText(negativeText);
            layout.findViewById(R.id.negativeButton).setOnClickListener(
                    new CustomDialog$Builder$NegativeClickListener(this, dialog));
        } else {
            // if no negative button is set, hide it
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            layout.findViewById(R.id.divider_vertical).setVisibility(View.GONE);
        }

        // set the content message
        if (message != null) {
            // Only text containing "</font>" is parsed as HTML. Other markup is shown as raw text.
            if (message.contains("</font>")) {
                ((TextView) layout.findViewById(R.id.message)).setText(Html
                        .fromHtml(message));
            } else {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
        } else {
            // A custom view is used only when no message is set. It replaces whatever the content
            // area held.
            if (customView != null) {
                // if no message set, add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        customView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // The width is always set from this builder's width, so the template's own width has no
        // effect.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // 设置宽度
        if (width <= 0) {
            // 268 is the default when no positive width was given.
            p.width = LayoutUtil.dip2px(context, 268); // 设置长度
        } else {
            p.width = LayoutUtil.dip2px(context, width); // 设置长度
        }

        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     */
    public CustomDialog$Builder setWidth(int width) {
        this.width = width;
        return this;
    }
}
