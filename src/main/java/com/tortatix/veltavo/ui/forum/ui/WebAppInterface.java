/*
 * Exposes two methods to the thread page's JavaScript under the name veltaVoObj: copying a code
 * block to the clipboard and starting a quoted reply. Both act on the ForumDetailActivity given at
 * construction. On API 17 and later only methods marked @JavascriptInterface can be called from
 * the page, and the WebView calls them on a background thread rather than the UI thread.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;

/**
 * Instantiate this class and bind the instance to {@link android.webkit.WebView}
 * with {@link android.webkit.WebView#addJavascriptInterface(Object, String)}.
 */
public class WebAppInterface {

    Context mContext;
    final ForumDetailActivity activity;

    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(ForumDetailActivity activity, Context ctx) {
        this.activity = activity;
        this.mContext = ctx;
    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copyCode(String content) {
        // Newer platforms use the content ClipboardManager, with the trimmed text as both label
        // and content; older ones use the text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(content.trim(),
                    content.trim()));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content.trim());
        }

        activity.toast(R.string.copy_to_clipboard_success);
    }

    @JavascriptInterface
    public void doQuoteReply(String lou, String username, String uid) {
        // Guests go to login with LOGIN_REQUEST_CODE, so the activity reloads the current page
        // when the login succeeds.
        if (!UserManager.getInstance(activity).isLoggedIn()) {
            activity.startActivityForResult(LoginActivity.createIntent(activity),
                    ForumDetailActivity.LOGIN_REQUEST_CODE);
        } else {
            // Logged-in users get the reply dialog set up to quote, with lou and username.
            activity.replyDialog.startReplyTo(lou, username);
        }
    }
}
