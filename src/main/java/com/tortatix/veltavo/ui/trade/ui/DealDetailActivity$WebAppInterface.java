/*
 * Methods the page's JavaScript can call through the name the activity registers. They let the
 * deal HTML open a user's deal history, copy text, start a quoted reply or open a private message.
 * JavaScript interface calls arrive on a WebView thread, not the UI thread. The reply and message
 * actions first check login through UserManager. When the user is not logged in they start
 * LoginActivity for a result with request code 2, and the activity's onActivityResult receives it.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.message.PrivateMessageDetailActivity;
import com.tortatix.veltavo.ui.trade.bean.DealPostBean;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;

public class DealDetailActivity$WebAppInterface {

    /** Instantiate the interface and set the context 
     * @param context */
  public DealDetailActivity$WebAppInterface(DealDetailActivity activity, Context context) {
    this.activity = activity;
	this.context = context;
  }
  final DealDetailActivity activity;
  final Context context;

  @JavascriptInterface
  public void clickUser(String uid, String name, String avatar) {
    this.activity.startActivity(UserDealHistoryActivity.newIntent(context, uid, name, avatar));
  }

  @JavascriptInterface
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void copyCode(String param) {
    // The ClipData path is picked by SDK level; the clip's label and content are both the trimmed
    // text.
    if (Build.VERSION.SDK_INT >= 8) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(param.trim(), param.trim());
        clipboard.setPrimaryClip(clip);
    } else {
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.activity.getSystemService(Context
                .CLIPBOARD_SERVICE);
        clipboard.setText(param.trim());
    }
    // The copy toast is shown whichever clipboard path ran.
    this.activity.toast(R.string.tip_copy_password);
  }

  @JavascriptInterface
  public void doQuoteReply(String qId, String uId, String uIdModel) {
    if (!UserManager.getInstance(this.activity).isLoggedIn()) {
        this.activity.startActivityForResult(LoginActivity.createIntent(this.activity), 2);
    } else {
        // uId and uIdModel are passed to the reply dialog.
        this.activity.replyDialog.startReplyTo(uId, uIdModel);
    }
  }

  @JavascriptInterface
  public void privateMessage(String uid) {
    if (!UserManager.getInstance(activity).isLoggedIn()) {
        activity.startActivityForResult(LoginActivity.createIntent(activity), 2);
    } else {
        User user = null;
        // Only the first post's author is considered. The message screen opens only when that
        // author's uid equals the uid the page passed; otherwise the call does nothing.
        if (activity.result.getPostList() != null && ((DealPostBean) activity.result.getPostList().get(0)).getUser() != null) {
            user = ((DealPostBean) activity.result.getPostList().get(0)).getUser();
        }
        if (user != null && user.getUid().equals("" + uid)) {
            activity.startActivity(PrivateMessageDetailActivity.newIntent(context, user));
        }
    }
  }
}
