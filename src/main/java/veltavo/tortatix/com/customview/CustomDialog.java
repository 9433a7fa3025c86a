/*
 * Dialog subclass that keeps the Context it was built with, so createPopupDialog() can inflate a
 * separate popup dialog. CustomDialog$Builder.create() uses the themed constructor.
 */
package veltavo.tortatix.com.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomDialog extends Dialog {
    private Context context;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    // 创建弹出式对话框
    public CustomDialog createPopupDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup is a new dialog with its own theme. This instance only supplies the Context
        // and is left unchanged.
        CustomDialog popupDialog = new CustomDialog(context, R.style.DialogPopupWindow);
        View view = inflater.inflate(
                R.layout.layout_page_popup_view, null);
        popupDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return popupDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
