/*
 * Composes and sends either a new forum thread or a reply, switching mode on whether a thread id
 * is set. onCreate reads the intent extras, then, for a draft id, loads the stored draft, which
 * replaces those ids, the names, the text and the attachments. Opening the screen asks the server
 * whether this user may post, and a refusal disables sending. Sending checks the input, then sends
 * replies through ForumReplyRequest's own listener and new threads through addRequest, whose
 * result comes back in notifySuccess or notifyFailed. Both kinds of success meet in onSent, which
 * sets the sent flag so that saveDraft stores nothing afterwards.
 */
package com.tortatix.veltavo.ui.forum.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.ForumReplyRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.bean.Draft;
import com.tortatix.veltavo.ui.forum.bean.PostReturnMsgBean;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Composer for a new thread in a forum (from ThreadPostDialog) or a reply to a thread (from
 * ForumDetailActivity), with emoji and photos through MultiInputManager. Leaving with text keeps
 * a draft (Draft and AttachItem tables), which DraftListActivity reopens here.
 */
@ViewMapping(R.layout.activity_forum_post)
public class ForumPostActivity extends NetRequestWarpActivity implements View.OnClickListener {
    /**
     * Intent keys. EXTRA_FORUM_NAME and EXTRA_TYPE_ID are read in readIntentExtras, but neither
     * createIntent sets them, so a caller that wants a title or a thread type must add them
     * itself.
     */
    public static final String EXTRA_FID = "fid";
    public static final String EXTRA_TID = "tid";
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_DRAFT_ID = "draftId";
    public static final String EXTRA_FORUM_NAME = "forumName";
    public static final String EXTRA_TYPE_ID = "typeId";

    @ViewMapping(R.id.back)
    private View backButton;
    @ViewMapping(R.id.title)
    private TextView titleView;
    @ViewMapping(R.id.post_subject_btn)
    private TextView sendButton;
    @ViewMapping(R.id.subject_title)
    private EditText subjectEdit;
    @ViewMapping(R.id.content)
    private EditText contentEdit;
    @ViewMapping(R.id.post_footer_bottom)
    private View footer;
    @ViewMapping(R.id.post_tip)
    private TextView tipView;

    /**
     * Built in onCreate once fid is known, and released in onDestroy.
     */
    private MultiInputManager multiInputManager;
    private String fid;
    private String tid;
    private String pid;
    private String forumName;
    private String typeId;
    /**
     * -1 means the screen was not opened from a draft; onCreate, onSent and saveDraft all test for
     * it.
     */
    private long draftId = -1;
    /**
     * Set only by onSent, so that leaving after a successful send does not store a draft.
     */
    private boolean sent;

    /**
     * A null or empty tid opens a new thread; a non-empty tid opens a reply, as with ("102",
     * "2001", "") in the tests.
     */
    public static Intent createIntent(Context context, String fid, String tid, String pid) {
        Intent intent = new Intent(context, ForumPostActivity.class);
        intent.putExtra(EXTRA_FID, fid);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_PID, pid);
        return intent;
    }

    /**
     * Only the id travels in this intent; onCreate reads the ids, names and text from the stored
     * draft.
     */
    public static Intent createIntent(Context context, long draftId) {
        Intent intent = new Intent(context, ForumPostActivity.class);
        intent.putExtra(EXTRA_DRAFT_ID, draftId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Fills the @ViewMapping fields, which every later step uses, so it must run first.
        ViewMappingUtil.mapViews(this, this);
        SetOnClickUtil.setClickListeners(this);
        readIntentExtras();
        // Gets the intent's fid, which a draft intent leaves null; for that reason setUploadUrl is
        // called again once the draft supplies fid.
        multiInputManager = new MultiInputManager(this, footer, contentEdit, fid);
        // A missing draft row gives null, and the screen keeps the intent values.
        Draft draft = draftId == -1 ? null : DBInstance.getInstance(this).getDraft(draftId);
        if (draft != null) {
            fid = draft.getFid();
            // Drafts store 0 for no thread or post, and it maps back to null so isReply stays
            // false: tid 0 gives a new thread, tid 2001 gives a reply to "2001".
            tid = draft.getTid() == 0 ? null : String.valueOf(draft.getTid());
            pid = draft.getPid() == 0 ? null : String.valueOf(draft.getPid());
            forumName = draft.getForumName();
            typeId = draft.getSubCategories();
            subjectEdit.setText(draft.getTitle());
            contentEdit.setText(draft.getContent());
            multiInputManager.setUploadUrl(fid);
            // The draft's attachments go back to the manager, so send waits on isUploadDone until
            // they finish.
            multiInputManager.uploadAttaches(draft.getAttaches());
        }
        // The mode is chosen after the draft is applied, because the draft can change tid.
        subjectEdit.setVisibility(isReply() ? View.GONE : View.VISIBLE);
        titleView.setText(isReply() ? getString(R.string.reply_thread) : forumName);
        requestPermission();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        fid = intent.getStringExtra(EXTRA_FID);
        tid = intent.getStringExtra(EXTRA_TID);
        pid = intent.getStringExtra(EXTRA_PID);
        forumName = intent.getStringExtra(EXTRA_FORUM_NAME);
        typeId = intent.getStringExtra(EXTRA_TYPE_ID);
        draftId = intent.getLongExtra(EXTRA_DRAFT_ID, -1);
    }

    /**
     * A non-empty tid means reply mode; null or "" means a new thread.
     */
    private boolean isReply() {
        return !TextUtils.isEmpty(tid);
    }

    /**
     * The forum's posting rules: an answer with an error code says this user may not post here.
     */
    private void requestPermission() {
        HashMap<String, String> params = new HashMap<String, String>();
        // fid is null when neither the intent nor a draft supplied one; it is then sent as an
        // empty string.
        params.put("fid", fid == null ? "" : fid);
        if (isReply()) {
            params.put("tid", tid);
        }
        // Only failure matters: notifySuccess ignores FORUM_PERMISSION, while notifyFailed shows
        // the message and disables send.
        addRequest(Parsing.FORUM_PERMISSION, params, new TypeToken<ResultBean<Object>>() {
        }, 1, null, null);
    }

    private void send() {
        String subject = subjectEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The checks run in order (subject for new threads only, then content, then uploads), and
        // the first one that fails shows a toast and returns before any request.
        if (!isReply() && TextUtils.isEmpty(subject)) {
            toast(R.string.post_subject_empty);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast(R.string.discussion_empty);
            return;
        }
        if (!multiInputManager.isUploadDone()) {
            toast(R.string.post_upload_not_finished);
            return;
        }
        showProgressDialog(getString(R.string.sending_post));
        // A JSON list of the uploaded attachments; "[]" means there are none.
        String attachs = multiInputManager.getUploadedJson();
        if (isReply()) {
            // Replies do not use addRequest, so their result reaches this listener and not
            // notifySuccess or notifyFailed.
            new ForumReplyRequest(this, null, content, tid, pid, attachs)
                    .setListener(new RequestManager.ResponseListener<PostReturnMsgBean>() {
                        @Override
                        public void onSuccess(ResultBean<PostReturnMsgBean> result, String tag, boolean isFromCache, boolean isUpdateCache) {
                            // A null result gives a null bean, and onSent then shows the default
                            // success text.
                            onSent(ActionType.FORUM_REPLY_SUC, result == null ? null : result.getResult());
                        }

                        @Override
                        public void onFailure(ResultBean<PostReturnMsgBean> result) {
                            // The screen stays open with its text, and a toast appears only when
                            // the server sent a message.
                            dismissProgressDialog();
                            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                toast(result.getMessage());
                            }
                        }
                    }).execute();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // typeid is added only when a type was chosen, and attachs only when the list is not
            // "[]".
            params.put("fid", fid);
            params.put("subject", subject);
            params.put("content", content);
            if (!TextUtils.isEmpty(typeId)) {
                params.put("typeid", typeId);
            }
            if (!"[]".equals(attachs)) {
                params.put("attachs", attachs);
            }
            // The result comes back in notifySuccess or notifyFailed under FORUM_POST_PUBLISH.
            addRequest(Parsing.FORUM_POST_PUBLISH, params, new TypeToken<ResultBean<PostReturnMsgBean>>() {
            }, 1, null, null);
        }
    }

    /**
     * The success path for both modes: replies post FORUM_REPLY_SUC, and new threads post
     * SUBJECT_LIST_UPDATE_VIEW.
     */
    private void onSent(ActionType event, PostReturnMsgBean bean) {
        dismissProgressDialog();
        sent = true;
        if (draftId != -1) {
            // Removes the reopened draft now that it has been published.
            DBInstance.getInstance(this).clearDraft(draftId);
        }
        // Shows the server's extMsg if there is one, otherwise the default success text.
        toast(bean != null && !TextUtils.isEmpty(bean.extMsg) ? bean.extMsg : getString(R.string.publish_post_suc));
        EventBus.getDefault().post(new ActionEvent<Object>(event));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Keeps what was written as a draft, under the draft's own id when it was reopened from one.
     */
    private void saveDraft() {
        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // Text that is blank after trimming stores nothing; otherwise the untrimmed text is kept.
        if (sent || (TextUtils.isEmpty(subject.trim()) && TextUtils.isEmpty(content.trim()))) {
            return;
        }
        Draft draft = new Draft();
        // Giving the reopened draft's id saves over that draft, so a second copy is not made.
        if (draftId != -1) {
            draft.setDraftId(draftId);
        }
        draft.setFid(fid);
        draft.setForumName(forumName);
        // 0 stands for no thread or post, matching the reverse mapping in onCreate; both ids must
        // be numeric strings.
        draft.setTid(TextUtils.isEmpty(tid) ? 0 : Integer.parseInt(tid));
        draft.setPid(TextUtils.isEmpty(pid) ? 0 : Integer.parseInt(pid));
        draft.setTitle(subject);
        draft.setContent(content);
        draft.setSubCategories(typeId == null ? "" : typeId);
        draft.setActionType(isReply() ? "reply" : "post");
        DBInstance.getInstance(this).saveDraft(draft);
        // The attachments are keyed by draft.getDraftId(), read after saveDraft has returned.
        DBInstance.getInstance(this).saveAttaches(multiInputManager.getAttachItems(), draft.getDraftId());
        toast(R.string.save_draft_success);
    }

    @Override
    public void onBackPressed() {
        // The draft is stored before super.onBackPressed closes the screen; the back view's click
        // also comes here.
        saveDraft();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the manager is no longer registered on the EventBus, as NewThreadTest checks.
        multiInputManager.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the manager first; the camera check below only adds an event.
        multiInputManager.handleActivityResult(requestCode, resultCode, data);
        // 64 is MultiInputManager's camera request; the photo is picked up on CAMERA_PHOTO.
        if (requestCode == 64 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.CAMERA_PHOTO));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.post_subject_btn:
                send();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing parsing, Object data, String msg, boolean isCache, boolean firstPage, Object extra) {
        // Only publishing is handled here; a successful permission check needs no action.
        if (parsing == Parsing.FORUM_POST_PUBLISH) {
            onSent(ActionType.SUBJECT_LIST_UPDATE_VIEW, (PostReturnMsgBean) data);
        }
    }

    @Override
    public void notifyFailed(Parsing parsing, String msg, boolean isCache, boolean firstPage, int errCode, Object extra) {
        switch (parsing) {
            // Shows the server's reason in the tip; nothing in this class enables send again.
            case FORUM_PERMISSION:
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(msg);
                sendButton.setEnabled(false);
                break;
            case FORUM_POST_PUBLISH:
                // A failed publish keeps the screen and its text for another try.
                dismissProgressDialog();
                toast(msg);
                break;
            default:
                break;
        }
    }
}
