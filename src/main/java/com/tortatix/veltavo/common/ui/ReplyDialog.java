/*
 * Drives a reply input bar inside an existing view rather than its own window. It binds annotated
 * fields to views under rootView, keeps the send button's selected state in step with the text,
 * and hands image attachments to a MultiInputManager. Reply targets come from startReply, which
 * clears replyId, or startReplyTo, which sets it and a hint. Pressing send trims the text and may
 * first ask to retry unfinished attachment uploads. It then either opens login or passes replyId,
 * the text and the uploaded-attachment JSON to the Comment callback.
 */
package com.tortatix.veltavo.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvetro.ui.ToastManager;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.ui.post.MultiInputManager;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.SystemEmojiFilter;
import com.tortatix.veltavo.util.ViewMappingUtil;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

public class ReplyDialog implements View.OnClickListener {
  private static final String TAG = "NewsCommentActivity";
  NetRequestWarpActivity activity;
  @ViewMapping(value = R.id.input_edittext)
  EditText inputEditText;
  @ViewMapping(value = R.id.send_button)
  Button sendButton;
  @ViewMapping(value = R.id.pic_layout_container)
  private LinearLayout container;
  @ViewMapping(value = R.id.select_pic_icon)
  private ImageView emojiIcon;
  @ViewMapping(value = R.id.at_icon)
  private ImageView atIcon;
  @ViewMapping(value = R.id.emoji_icon)
  private ImageView photoIcon;
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };
  private InputMethodManager inputMethodManager;
  private String targetId;
  MultiInputManager multiInputManager;
  private String replyText;
  String replyId;
  String replyTargetName;
  private String postId;
  /**
   * Receives submitted comments; sendComment does nothing further when it is null.
   */
  private Comment commentCallback;

  public static interface Comment {
    public void onCommentSubmit(String replyId, String replyText, String multiAttachedList);
  }

  public ReplyDialog(NetRequestWarpActivity activity, View rootView, String targetId, String postId) {
    this(activity, rootView, targetId, null, postId);
  }

  /**
   * initView must run first, because it binds container and inputEditText, which MultiInputManager
   * receives on the next line.
   */
  public ReplyDialog(NetRequestWarpActivity activity, View rootView, String targetId, String replyId, String postId) {
    this.activity = activity;
    this.targetId = targetId;
    this.replyId = replyId;
    this.postId = postId;
    initView(rootView);
    multiInputManager = new MultiInputManager(activity, container, inputEditText, targetId);
  }

  private void initView(View rootView) {
    ViewMappingUtil.mapViews(this, rootView);
    SetOnClickUtil.setClickListeners(this);
    // Makes the root itself clickable; its clicks reach the default case in onClick and are
    // ignored.
    rootView.setOnClickListener(this);
    inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
      }
    });
    inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Runs on every edit, including the setText calls in startReplyTo, setReplyText and
        // clearInput. The selected state uses the untrimmed text, so "  " selects the button, but
        // onSendClicked still rejects it as empty.
        boolean isContainEmoji = SystemEmojiFilter.filterEmoji(inputEditText);
        if (isContainEmoji) {
          activity.toast(R.string.not_support_system_emoji);
        }
        if (StringUtil.isEmpty(inputEditText.getText().toString())) {
          sendButton.setSelected(false);
        } else {
          sendButton.setSelected(true);
        }
      }
    });
  }

  void showKeyboard() {
    // Skipped while the activity is finishing; focus is requested first because the soft keyboard
    // attaches to the focused view.
    if (!activity.isFinishing()) {
      inputEditText.requestFocus();
      inputMethodManager.showSoftInput(inputEditText, 0);
    }
  }

  private void onSendClicked() {
    replyText = inputEditText.getText().toString().trim();
    if (StringUtil.isEmpty(replyText)) {
      ToastManager.getInstance(activity).show(activity.getString(R.string.discussion_empty), false, false);
    } else {
      // Unfinished attachment uploads bring up a retry dialog; Retry calls retryFailedUploads and
      // then sendComment straight away, so the comment carries whatever getUploadedJson holds at
      // that moment.
      if (!multiInputManager.isUploadDone()) {
        final CustomDialog resendDialog = new CustomDialog$Builder(activity).setTitle(R.string.post_dialog_btn_resend_failed_pic_title).setMessage(R.string.post_dialog_btn_resend_failed_pic_message).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setPositiveButton(R.string.post_dialog_btn_resend_failed_pic_retry, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            multiInputManager.retryFailedUploads();
            sendComment();
            dialog.dismiss();
          }
        }).create();
        resendDialog.setCancelable(true);
        if (!activity.isFinishing() && !resendDialog.isShowing()) {
          resendDialog.show();
        }
      } else {
        sendComment();
      }
    }
  }

  void sendComment() {
    // A logged-out user is sent to login, nothing is submitted, and the text stays in the box.
    if (!UserManager.getInstance(activity).isLoggedIn()) {
      //登陆
      final Intent intent = LoginActivity.createIntent(activity);
      activity.startActivity(intent);
    } else {
      if (getCommentCallback() != null) {
        final String attachString = multiInputManager.getUploadedJson();
        getCommentCallback().onCommentSubmit(replyId, replyText, attachString);
      }
    }
  }

  /**
   * An empty replyId marks a top-level comment, which isReplying reads as false.
   */
  public void startReply() {
    inputEditText.setHint(activity.getString(R.string.discussion_content_tip));
    replyId = "";
    replyTargetName = "";
    showKeyboard();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    multiInputManager.handleActivityResult(requestCode, resultCode, data);
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
  }

  public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
  }


  public void setCommentCallback(Comment commentCallback) {
    this.commentCallback = commentCallback;
  }

  /**
   * The same targetId also serves as the attachment upload URL given to multiInputManager.
   */
  public void setTargetId(String targetId) {
    this.targetId = targetId;
    multiInputManager.setUploadUrl(targetId);
  }

  public void startReplyTo(final String replyId, final String replyName) {
    // Posted to the UI thread so callers off the main thread can use it; it clears the text, then
    // fills R.string.hint_reply_hader with replyName, or falls back to the generic hint when the
    // name is empty.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ReplyDialog.this.replyId = replyId;
        inputEditText.setText("");
        if (!TextUtils.isEmpty(replyName)) {
          replyTargetName = replyName;
          inputEditText.setHint(String.format(activity.getString(R.string.hint_reply_hader), replyName));
        } else {
          replyTargetName = "";
          inputEditText.setHint(activity.getString(R.string.discussion_content_tip));
        }
        showKeyboard();
      }
    });
  }

  public void setIconsVisible(boolean visible) {
    if (visible) {
      emojiIcon.setVisibility(View.VISIBLE);
      atIcon.setVisibility(View.VISIBLE);
      photoIcon.setVisibility(View.VISIBLE);
    } else {
      emojiIcon.setVisibility(View.GONE);
      atIcon.setVisibility(View.GONE);
      photoIcon.setVisibility(View.GONE);
    }
  }

  public void hideKeyboard() {
    inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
  }

  public void setReplyText(String replyText) {
    this.replyText = replyText;
    inputEditText.setText(replyText);
    if (!StringUtil.isEmpty(replyText)) {
      // Puts the cursor after the restored text.
      inputEditText.setSelection(replyText.length());
    }
  }

  /**
   * Changes only the view bound to R.id.select_pic_icon; setIconsVisible toggles all three icons.
   */
  public void setEmojiVisible(boolean visible) {
    if (visible) {
      emojiIcon.setVisibility(View.VISIBLE);
    } else {
      emojiIcon.setVisibility(View.GONE);
    }
  }

  /**
   * setText("") also deselects the send button through the text watcher; attachments are hidden
   * and dropped as well.
   */
  public void clearInput() {
    inputEditText.setText("");
    multiInputManager.hidePicLayout();
    multiInputManager.clearAttaches();
  }

  /**
   * Called when the screen is destroyed; the attachment manager leaves the event bus.
   */
  public void release() {
    multiInputManager.release();
  }

  public Comment getCommentCallback() {
    return commentCallback;
  }

  public String getInputText() {
    return inputEditText.getText().toString();
  }

  /**
   * True after startReplyTo with a non-empty id; false after startReply or after the four-argument
   * constructor, which passes a null replyId.
   */
  public boolean isReplying() {
    return !TextUtils.isEmpty(replyId);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.send_button:
        onSendClicked();
        break;

      default:
        break;
    }
  }
}
