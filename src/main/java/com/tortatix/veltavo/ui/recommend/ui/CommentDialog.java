/*
 * Builds a full-window comment input dialog over a NetRequestWarpActivity and binds its views
 * through annotation mapping. When the submit button is clicked, it hands the trimmed text to a
 * Comment callback. Callers pick a mode with prepareNewComment or replyTo, which set parentId and
 * the hint and then show the dialog; the parentId held at submit time is what onCommentSubmit
 * receives. Focusing the text box forces the soft keyboard visible, and each text change updates
 * the submit button's selected state and warns about emoji.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvetro.ui.ToastManager;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.SystemEmojiFilter;
import com.tortatix.veltavo.util.ViewMappingUtil;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

/**
 * 评论对话框
 */
public class CommentDialog implements View.OnClickListener
{

    private static final String TAG = "NewsCommentActivity";

    @ViewMapping(R.id.container)
    private LinearLayout container;

    @ViewMapping(R.id.et_content)
    EditText commentEdit;

    @ViewMapping(R.id.submit_button)
    Button submitButton;

    @ViewMapping(R.id.first_icon)
    private ImageView firstIcon;

    @ViewMapping(R.id.second_icon)
    private ImageView secondIcon;

    @ViewMapping(R.id.third_icon)
    private ImageView thirdIcon;

    NetRequestWarpActivity activity;

    /**
     * Id of the comment being answered; empty or null means a top-level comment, which is what
     * isReply tests.
     */
    private String parentId;

    private String targetId;

    /**
     * Holds preset text from setCommentText until querySubmitComment overwrites it with the
     * trimmed box contents just before notifying.
     */
    private String commentText;

    private String initialContent;

    private String replyName;

    /**
     * Receiver of valid submissions; while it is unset, a valid submit does nothing.
     */
    private Comment commentListener;

    Dialog dialog;

    /**
     * Its handleMessage dereferences dialog, which initView creates before the focus listener that
     * triggers this handler is installed.
     */
    Handler softInputHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    };

    public CommentDialog(NetRequestWarpActivity activity, String targetId, String initialContent)
    {
        // Delegates with a null parentId, so isReply is false until replyTo or a later call
        // supplies one.
        this(activity, targetId, null, initialContent);
    }

    public CommentDialog(NetRequestWarpActivity activity, String targetId, String parentId, String initialContent)
    {
        this.activity = activity;
        this.targetId = targetId;
        this.parentId = parentId;
        this.initialContent = initialContent;
        // Every other method dereferences the mapped views and the dialog, so they rely on this
        // call having run in the constructor.
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.activity_common_dialog, null);
        // Fills the @ViewMapping fields from dialogView; the listeners added below would hit null
        // fields without it.
        ViewMappingUtil.mapViews(this, dialogView);
        SetOnClickUtil.setClickListeners(this);
        // Clicks on the layout background fall into onClick's default branch and dismiss the
        // dialog, acting as a tap-outside close for the full-window layout.
        dialogView.setOnClickListener(this);

        dialog = new CustomDialog$Builder(activity).create();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.FILL_PARENT;
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // dispatchMessage runs handleMessage directly on this thread instead of
                    // queueing, so the keyboard mode is set at the moment focus arrives.
                    softInputHandler.dispatchMessage(Message.obtain());
                }
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only warns; the emoji stays in the box.
                if (SystemEmojiFilter.containsEmoji(commentEdit))
                {
                    activity.toast(R.string.newsdetail_cannot_comment_emoji);
                }

                // Uses the untrimmed text, so a box holding only "  " still selects the button,
                // while querySubmitComment trims it to empty and rejects it.
                if (StringUtil.isEmpty(commentEdit.getText().toString()))
                {
                    submitButton.setSelected(false);
                } else
                {
                    submitButton.setSelected(true);
                }
            }
        });
    }


    private void showDialog()
    {
        // Both showing and focusing are skipped while the activity is finishing; requesting focus
        // after show triggers the focus listener that raises the keyboard.
        if (!this.activity.isFinishing())
        {
            dialog.show();
            commentEdit.requestFocus();
        }
    }

    private void querySubmitComment()
    {
        // 去掉空格
        commentText = commentEdit.getText().toString().trim();
        // Example: "  " trims to empty and only shows the incomplete-info toast; " hi " becomes
        // "hi" and is passed to the listener.
        if (StringUtil.isEmpty(commentText))
        { //如果评论为空则提示用户输入内容
            ToastManager.getInstance(activity).show(activity.getString(R.string.newsdetail_incomplete_info), false, false);
        } else
        {
            notifyCommentListener();
        }
    }

    private void notifyCommentListener()
    {
        if (getCommentListener() != null)
        {
            // parentId is whatever prepareNewComment or replyTo last set, otherwise the
            // constructor value.
            getCommentListener().onCommentSubmit(parentId, commentText);
        }
    }

    public void prepareNewComment()
    {
        commentEdit.setHint(activity.getString(R.string.news_comment_activity_comment_hint_default));
        // Set to empty rather than null, so isReply returns false afterwards.
        parentId = "";
        replyName = "";
        showDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l)
    {
        dialog.setOnDismissListener(l);
    }

    public void setOnShowListener(DialogInterface.OnShowListener l)
    {
        dialog.setOnShowListener(l);
    }

    public void setCommentListener(Comment listener)
    {
        this.commentListener = listener;
    }

    public void setCommentText(String text)
    {
        this.commentText = text;
        // setText also fires the text watcher, so the button state follows the preset text; the
        // selection below puts the cursor after it.
        this.commentEdit.setText(text);
        if (!StringUtil.isEmpty(text))
        {
            this.commentEdit.setSelection(text.length());
        }
    }

    /**
     * 回复别人
     *
     * @param parentId 父节点id
     * @param name     外层楼主用户名
     */
    public void replyTo(String parentId, String name)
    {
        this.parentId = parentId;
        // Clearing the box fires the watcher, which deselects the submit button before the dialog
        // opens.
        commentEdit.setText("");

        if (!TextUtils.isEmpty(name))
        {
            replyName = name;
            // The reply hint resource is a format pattern filled with the name.
            commentEdit.setHint(String.format(activity.getString(R.string.newsdetail_reply_hint), name));
        } else
        {
            replyName = "";
            commentEdit.setHint(activity.getString(R.string.news_comment_activity_comment_hint_default));
        }

        showDialog();
    }

    public void setActionIconsVisible(boolean isVisible)
    {
        if (isVisible)
        {
            firstIcon.setVisibility(View.VISIBLE);
            secondIcon.setVisibility(View.VISIBLE);
            thirdIcon.setVisibility(View.VISIBLE);
        } else
        {
            firstIcon.setVisibility(View.GONE);
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
        }
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    public void setFirstIconVisible(boolean visible)
    {
        if (visible)
        {
            firstIcon.setVisibility(View.VISIBLE);
        } else
        {
            firstIcon.setVisibility(View.GONE);
        }
    }

    public Comment getCommentListener()
    {
        return commentListener;
    }

    public String getText()
    {
        return commentEdit.getText().toString();
    }

    public boolean isReply()
    {
        // True for any non-empty parentId, including one given to the four-argument constructor.
        return !TextUtils.isEmpty(parentId);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on the text box itself are ignored; any other id, including the background view,
        // closes the dialog.
        switch (v.getId())
        {
            case R.id.et_content:
                break;
            case R.id.submit_button:
                querySubmitComment();
                break;
            default:
                dismiss();
        }
    }

    /**
     * Receives only non-empty, trimmed text together with the current parentId.
     */
    public interface Comment
    {
        void onCommentSubmit(String parentId, String comment);
    }
}
