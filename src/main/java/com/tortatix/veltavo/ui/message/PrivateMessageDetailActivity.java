/*
 * Shows a two-person private conversation and lets the user page back through older messages, send
 * replies and delete a message. onCreate wires the views and then requests the newest page. Each
 * network reply arrives in notifySuccess or notifyFailed, told apart by its Parsing request type,
 * and updates the shared subMessages list that PrivateMessageDetailAdapter draws. lastSubMessageId
 * is the paging cursor, and zero means no page has loaded yet. Replies sent before the first page
 * arrives are held in pendingMessages and merged into the list once it loads.
 */
package com.tortatix.veltavo.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.emotion.EmotionManager;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ExtendibleLayout;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.message.bean.SubMessage;
import com.tortatix.veltavo.ui.message.bean.SubMessages;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.SystemEmojiFilter;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

@ViewMapping(R.layout.private_message_detail)
public class PrivateMessageDetailActivity extends NetRequestWarpActivity implements TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, ExtendibleLayout.OnClosedListener {

    /**
     * Used to identify the result when used with {@code startActivityForResult()}
     */
    protected static final int RESULT_CODE = 100;
    /**
     * Key for the partner User passed in by newIntent; setResult reuses the same key but stores
     * only the partner's uid string.
     */
    protected static final String EXTRA_USER = "user";

    /**
     * Number of messages asked for per page. A reply shorter than this ends paging: for example, 3
     * messages back turns off the pull header and shows the all-loaded label.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Tags group requests so that finish can cancel them by tag; these two tags are also passed as
     * the request reference.
     */
    private static final String MESSAGES_TAG = PrivateMessageDetailActivity.class.getName() + "_messages";
    private static final String SEND_TAG = PrivateMessageDetailActivity.class.getName() + "_send";
    static final String DELETE_TAG = PrivateMessageDetailActivity.class.getName() + "_delete";
    @ViewMapping(R.id.back)
    private View backButton;
    @ViewMapping(R.id.title)
    private TextView titleView;
    @ViewMapping(R.id.list)
    private PullToRefreshListView listView;
    /**
     * During input the user content
     */
    @ViewMapping(R.id.edit_view)
    private EditText inputEditText;
    @ViewMapping(R.id.send)
    private View sendButton;
    @ViewMapping(R.id.emotion)
    private View emotionButton;
    private PrivateMessageDetailAdapter adapter;
    /**
     * Conversation partner, read from the intent in initViews; every request sends its uid as
     * other_uid.
     */
    User user;
    /**
     * Null until the first page arrives. After that it is the list the adapter shows, and paging,
     * sends and deletes all change it in place.
     */
    private SubMessages subMessages;
    private List<SubMessage> pendingMessages; // The messages send by the user.
    /**
     * Trimmed text of the last send, kept so notifySuccess can build the local copy of the message
     * the server accepted.
     */
    private String content;
    private EmotionManager emotionManager;
    private Dialog deleteDialog;
    /**
     * Message chosen by the last long press; the reused delete dialog reads it when confirmed.
     */
    SubMessage selectedMessage;
    /**
     * Paging cursor sent as submsg_id: 0 asks for the newest page, and after each non-empty load
     * it holds the id of the first message returned.
     */
    private int lastSubMessageId = 0;

    public static Intent newIntent(Context packageContext, User user) {
        Intent intent = new Intent(packageContext, PrivateMessageDetailActivity.class);
        // An instance already in the task is brought back to the front instead of a second one
        // being stacked on top (onNewIntent reopens it for another partner).
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        emotionManager = new EmotionManager(this, inputEditText);
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);

        // An empty name leaves the layout's own title text in place.
        if (!StringUtil.isEmpty(user.getName())) {
            titleView.setText(user.getName());
        }
        // Only a pull from the top is allowed, because that gesture loads older messages; the
        // header labels below reword the refresh text as loading.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // subMessages is still null here, so the adapter reports zero rows until the first page
        // arrives.
        adapter = new PrivateMessageDetailAdapter(this, subMessages, user);
        listView.setAdapter(adapter);
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_to_load));
        headerLayout.setReleaseLabel(getString(R.string.release_to_load));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(this);
        listView.setOnRefreshListener(this);
        inputEditText.addTextChangedListener(this);
        emotionManager.setOnClosedListener(this);
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused. Its confirm handler reads selectedMessage at click
        // time, so each later long press deletes the newly chosen message.
        if (deleteDialog == null) {
            deleteDialog = new CustomDialog$Builder(this)
                    .setMessage(getString(R.string.delete_private_message_hint))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("other_uid", String.valueOf(user.getUid()));
                            params.put("msg_id", String.valueOf(selectedMessage.getSubMessageId()));
                            showProgressDialog(getString(R.string.request_submitting));
                            // selectedMessage is passed as the request reference, so the success
                            // callback removes exactly that object even if another message is
                            // long-pressed in the meantime.
                            addRequest(Parsing.DELETE_SUB_MESSAGE, params, new TypeToken<ResultBean<Object>>() {}, 1,
                                    DELETE_TAG, selectedMessage);
                            dismissDeleteDialog();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Dismiss the "delete" dialog.
     */
    final void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Request the messages.
     */
    private void requestMessages() {
        HashMap<String, String> params = new HashMap<String, String>();
        Downloader.getInstance(this).addCommonParams(params);
        params.put("other_uid", user.getUid());
        // With the cursor at 0 the newest page is asked for; otherwise the id of the top message
        // already shown is sent as the cursor for older ones.
        params.put("submsg_id", String.valueOf(lastSubMessageId));
        params.put("count", String.valueOf(PAGE_SIZE));
        addRequest(Parsing.PRIVATE_MESSAGE_DETAIL, params, new TypeToken<ResultBean<SubMessages>>() {},
                1, MESSAGES_TAG, MESSAGES_TAG);
    }

    @Override
    public void onClosed() {
        emotionButton.setSelected(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the top loads the next older page using the current cursor.
        requestMessages();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (SystemEmojiFilter.filter(inputEditText)) {
            toast(R.string.toast_system_emoji);
        }
        // The send button looks active while the raw text is non-empty; whitespace-only text still
        // highlights it, but onClick trims that text and rejects it.
        sendButton.setSelected(!StringUtil.isEmpty(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void finish() {
        super.finish();
        // Outstanding page and send requests are cancelled by tag when the screen finishes; delete
        // requests are not in this list.
        cancelAllRequest(MESSAGES_TAG);
        cancelAllRequest(SEND_TAG);
    }

    @Override
    public void notifyFailed(Parsing request, String responseString, boolean isEmpty, boolean isFromCache, int errorCode,
                             Object reference) {
        // Codes -4 (offline) and -3 (failed while online) get fixed toasts. A non-empty server
        // message is toasted as well, so two toasts can appear.
        switch (errorCode) {
        case -4:
            toast(getString(R.string.msg_network_unavailable));
            break;
        case -3:
            toast(getString(R.string.cm_request_failed));
            break;
        }
        if (!StringUtil.isEmpty(responseString)) {
            toast(responseString);
        }
        // The progress dialog is dismissed for every failure. A failed page load also ends the
        // pull spinner, and a failed send re-enables the send button that onClick disabled.
        switch (request) {
        case PRIVATE_MESSAGE_DETAIL:
            listView.onRefreshComplete();
            dismissProgressDialog();
            break;
        case SEND_MESSAGE:
            sendButton.setEnabled(true);
            dismissProgressDialog();
            break;
        case DELETE_SUB_MESSAGE:
            dismissProgressDialog();
            break;
        }
    }

    @Override
    public void notifySuccess(Parsing request, Object data, String responseString, boolean isEmpty, boolean isFromCache,
                              Object reference) {
        switch (request) {
        case PRIVATE_MESSAGE_DETAIL:
            SubMessages subMessages = (SubMessages) data;
            // Stays 0 when the page is empty, so the cursor only moves when messages came back.
            int lastMessageId = 0;
            if (subMessages.getSubMessageList() != null && !subMessages.getSubMessageList().isEmpty()) {
                lastMessageId = subMessages.getSubMessageList().get(0).getSubMessageId();
            }
            // The first load replaces the list wholesale, while later pages hold older messages
            // and go in front: showing [A..E], a page [a..e] gives [a..e, A..E].
            if (lastSubMessageId == 0) {
                this.subMessages = subMessages;
            } else {
                this.subMessages.getSubMessageList().addAll(0, subMessages.getSubMessageList());
            }
            adapter.updateMessages(this.subMessages);
            // A missing or short page means no older messages remain, so the pull gesture is
            // turned off.
            if (subMessages.getSubMessageList() == null || subMessages.getSubMessageList().size() < PAGE_SIZE) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED, getString(R.string.all_data_loaded));
            }
            // Still the first load here, because the cursor is only updated further down.
            if (lastSubMessageId == 0) {
                if (pendingMessages != null) {
                    // Append the messages sent before the list was loaded.
                    this.subMessages.getSubMessageList().addAll(pendingMessages);
                }
                // The caller receives RESULT_CODE with the partner's uid once the conversation has
                // loaded.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_USER, user.getUid());
                setResult(RESULT_CODE, intent);
            }
            listView.onRefreshComplete();
            dismissProgressDialog();
            // Updated last so the first-load checks above still see 0.
            lastSubMessageId = lastMessageId;
            break;
        case SEND_MESSAGE:
            toast(getString(R.string.toast_reply_success));
            SubMessage newSubMessage = new SubMessage();
            // The local copy carries the current user's uid, so the adapter puts it on the right.
            // No server id is set here, and the adapter draws rows whose id is 0 from plain text
            // with emotions.
            newSubMessage.setUid(Integer.valueOf(UserManager.getInstance(getApplicationContext()).getUser().getUid()));
            newSubMessage.setContent(content);

            // Before the first page loads, sent messages collect in pendingMessages and are shown
            // in a temporary SubMessages carrying the user's avatar; the first page load later
            // appends them to the real list.
            if (this.subMessages == null) {
                if (pendingMessages == null) {
                    pendingMessages = new ArrayList<SubMessage>();
                }
                pendingMessages.add(newSubMessage);
                SubMessages messages = new SubMessages();
                messages.setAvatarUrl(UserManager.getInstance(getApplicationContext()).getUser().getAvatar());
                messages.setSubMessageList(pendingMessages);
                adapter.updateMessages(messages);
            } else {
                this.subMessages.getSubMessageList().add(newSubMessage);
                adapter.notifyDataSetChanged();
            }
            inputEditText.setText("");
            sendButton.setEnabled(true);
            dismissProgressDialog();
            // Other screens subscribed on EventBus are told that the message list needs updating.
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.MESSAGE_NEED_UPDATE));
            break;
        case DELETE_SUB_MESSAGE:
            toast(getString(R.string.delete_success));
            // reference is the SubMessage handed to addRequest by the delete dialog.
            this.subMessages.getSubMessageList().remove(reference);
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
            EventBus.getDefault().post(new ActionEvent<Object>(ActionType.MESSAGE_NEED_UPDATE));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any id other than back, title and emotion is treated as the send button.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.title:
            ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
            break;
        case R.id.emotion:
            emotionManager.toggleEmotion();
            // The emotion button stays highlighted until onClosed clears it when the panel closes.
            v.setSelected(true);
            break;
        default:
            // Kept in the field for notifySuccess; for example, "  hi " is sent as "hi".
            content = inputEditText.getText().toString().trim();
            if (StringUtil.isEmpty(content)) {
                toast(getString(R.string.input_hint_private_reply));
                break;
            }
            // Disabled to block double sends until notifySuccess or notifyFailed re-enables it.
            v.setEnabled(false);
            showProgressDialog(getString(R.string.request_sending));

            HashMap<String, String> params = new HashMap<String, String>();
            Downloader.getInstance(this).addCommonParams(params);
            params.put("other_uid", user.getUid());
            params.put("msg", content);
            addRequest(Parsing.SEND_MESSAGE, params, new TypeToken<ResultBean<Object>>() {}, 1,
                    SEND_TAG, SEND_TAG);
            break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        // The first page request goes out with cursor 0, and the progress dialog shown next is
        // dismissed by either callback.
        requestMessages();

        showProgressDialog(null);
    }

    /**
     * Another partner's conversation, asked for while this one is open, opens as a new screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With SINGLE_TOP, a new intent for the same partner keeps the current screen, while a
        // different uid finishes it and restarts with the new intent.
        if (!((User) intent.getSerializableExtra(EXTRA_USER)).getUid().equals(user.getUid())) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Messages sent before the first page arrived are not in subMessages yet, so they cannot
        // be deleted until it loads.
        if (subMessages == null) {
            return false;
        }
        // ListView positions count the pull header, so it is subtracted: with one header, position
        // 3 maps to list index 2.
        final int index = position - ((ListView)listView.getRefreshableView()).getHeaderViewsCount();
        selectedMessage = subMessages.getSubMessageList().get(index);
        showDeleteDialog();
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
