/*
 * Shows one user's profile from the User carried in the launching Intent and lists that user's
 * threads or replies, one list per tab. onCreate maps the views, binds the listeners and checks
 * the left tab. A tab change calls loadSubjects, and notifySuccess fills the shared subjects list
 * and takes the friend relation from the same response. The friend buttons go through
 * changeFriend; each success sets relation locally and calls showRelation, which decides every
 * button's visibility. All requests carry TAG, so finish can cancel them together.
 */
package com.tortatix.veltavo.ui.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ImageWorkerManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.AvatarImageView;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.collection.ThreadListAdapter;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.message.PrivateMessageDetailActivity;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;
import com.tortatix.veltavo.ui.user.profile.bean.SubjectList;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A user's profile: the user's threads and replies, and the friendship with the logged-in user
 * (add, agree or refuse a request, remove), plus a private message. The caller gets result 1 when
 * the friendship changed.
 */
@ViewMapping(R.layout.activity_user_profile)
public class UserProfileActivity extends NetRequestWarpActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * Set only after delete, agree or refuse succeeds. A sent friend request does not change the
     * result.
     */
    public static final int RESULT_FRIEND_CHANGED = 1;
    /**
     * Key under which newIntent stores the Serializable User and from which initViews reads it
     * back.
     */
    private static final String EXTRA_USER = "user";
    /**
     * Used as the request tag for every call, so cancelAllRequest in finish reaches them all.
     */
    private static final String TAG = UserProfileActivity.class.getName();
    /**
     * Sent as the count parameter. loadSubjects sends no page or offset, so each load asks for one
     * batch only.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The relation the server gives with each list: none, friends, a request sent to this user,
     * a request received from this user.
     */
    static final int RELATION_NONE = 0;
    static final int RELATION_FRIEND = 1;
    static final int RELATION_REQUESTED = 2;
    static final int RELATION_INVITED = 3;

    /**
     * ViewMappingUtil.mapViews fills these fields in initViews from the ids in the annotations.
     * They are null until then, so initViews must run before bindListeners and showRelation.
     */
    @ViewMapping(R.id.back)
    private View backButton;
    @ViewMapping(R.id.title)
    private TextView titleView;
    @ViewMapping(R.id.avatar)
    private AvatarImageView avatarView;
    @ViewMapping(R.id.username)
    private TextView nameView;
    @ViewMapping(R.id.group)
    private TextView groupView;
    @ViewMapping(R.id.friend_relation)
    private TextView relationView;
    @ViewMapping(R.id.add_friend)
    private View addButton;
    @ViewMapping(R.id.agree)
    private View agreeButton;
    @ViewMapping(R.id.refuse)
    private View refuseButton;
    @ViewMapping(R.id.delete)
    private View deleteButton;
    @ViewMapping(R.id.send_msg)
    private View sendButton;
    @ViewMapping(R.id.tab_group)
    private RadioGroup tabGroup;
    @ViewMapping(R.id.list_view)
    private ListView listView;
    @ViewMapping(R.id.common_empty_textview)
    private TextView emptyView;

    private User user;
    /**
     * -1 means the relation is not known yet. showRelation hides every action until a list
     * response supplies the relation.
     */
    private int relation = -1;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced,
     * and notifyDataSetChanged then redraws it.
     */
    private final List<Subject> subjects = new ArrayList<Subject>();
    private ThreadListAdapter adapter;

    public static Intent newIntent(Context context, User user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        titleView.setText(user.getName());
        nameView.setText(user.getName());
        groupView.setText(user.getGroup());
        // An empty avatar URL, or one containing "noavatar", shows the fallback image instead of
        // starting a load.
        if (TextUtils.isEmpty(user.getAvatar()) || user.getAvatar().contains("noavatar")) {
            avatarView.showFallback();
        } else {
            ImageWorkerManager.getInstance(this).getImageLoader().get(user.getAvatar(),
                    ImageWorkerManager.createTransitionListener(avatarView));
        }
        adapter = new ThreadListAdapter(this, subjects);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // relation is still -1 here, so this call hides all friend actions and the send button
        // until the first list arrives.
        showRelation();
    }

    private void bindListeners() {
        // All seven views share onClick, which dispatches on the view id. The send button has no
        // case of its own and falls to the default branch.
        for (View view : new View[]{backButton, titleView, addButton, agreeButton, refuseButton, deleteButton, sendButton}) {
            view.setOnClickListener(this);
        }
        tabGroup.setOnCheckedChangeListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the actions that fit the relation. The user's own profile and a relation not yet
     * known show none.
     */
    private void showRelation() {
        // If no one is logged in, me is null and every action stays hidden.
        User me = UserManager.getInstance(this).getUser();
        // String.valueOf turns a null uid into "null" instead of throwing. For example, with my
        // uid "5", this user's uid "7" and relation 3, other is true and the agree, refuse and
        // send buttons show.
        boolean other = me != null && !String.valueOf(user.getUid()).equals(me.getUid()) && relation >= 0;
        addButton.setVisibility(other && relation == RELATION_NONE ? View.VISIBLE : View.GONE);
        agreeButton.setVisibility(other && relation == RELATION_INVITED ? View.VISIBLE : View.GONE);
        // The refuse button copies the agree button's visibility, so the agree button must be set
        // first.
        refuseButton.setVisibility(agreeButton.getVisibility());
        deleteButton.setVisibility(other && relation == RELATION_FRIEND ? View.VISIBLE : View.GONE);
        sendButton.setVisibility(other ? View.VISIBLE : View.GONE);
        relationView.setVisibility(other && relation == RELATION_REQUESTED ? View.VISIBLE : View.GONE);
    }

    private void loadSubjects() {
        HashMap<String, String> params = new HashMap<String, String>();
        Downloader.getInstance(this).addCommonParams(params);
        params.put("uid", user.getUid());
        params.put("count", String.valueOf(PAGE_SIZE));
        // The right tab loads the user's replies and any other checked tab loads the threads. The
        // same TAG is passed twice.
        addRequest(tabGroup.getCheckedRadioButtonId() == R.id.right_tab ? Parsing.USER_REPLY_LIST : Parsing.USER_THREAD_LIST,
                params, new TypeToken<ResultBean<SubjectList>>() {}, 1, TAG, TAG);
    }

    /**
     * ac is "0" to agree and "1" to refuse a request; the other requests send none.
     */
    private void changeFriend(Parsing parsing, String ac) {
        HashMap<String, String> params = new HashMap<String, String>();
        Downloader.getInstance(this).addCommonParams(params);
        // Add and delete send the user id as "uid". Answering a request sends it as "user_id"
        // together with ac.
        if (ac == null) {
            params.put("uid", user.getUid());
        } else {
            params.put("user_id", user.getUid());
            params.put("ac", ac);
        }
        // The dialog opened here is closed in both notifySuccess and notifyFailed.
        showProgressDialog(getString(R.string.request_submitting));
        // notifySuccess tells agree from refuse by comparing tag with "0", which relies on ac
        // being passed here as the last argument.
        addRequest(parsing, params, new TypeToken<ResultBean<Object>>() {}, 1, TAG, ac);
    }

    @Override
    public void notifySuccess(Parsing parsing, Object data, String message, boolean getDataFromDb, boolean manualRefresh, Object tag) {
        switch (parsing) {
            case USER_THREAD_LIST:
            case USER_REPLY_LIST:
                SubjectList list = (SubjectList) data;
                // A list response replaces relation with the server's value, overriding any value
                // set locally by a friend action.
                relation = list.getRelation();
                subjects.clear();
                if (list.getSubjects() != null) {
                    subjects.addAll(list.getSubjects());
                }
                adapter.notifyDataSetChanged();
                // The empty text is chosen from the list just loaded, so it changes when the tab
                // changes.
                emptyView.setText(parsing == Parsing.USER_THREAD_LIST ? R.string.no_thread : R.string.no_reply_thread);
                break;
            case FRIEND_ADD:
                toast(R.string.sended_friend_add);
                // After a sent request, only the relation text shows. No reload happens, so the
                // relation stays local until the next list response.
                relation = RELATION_REQUESTED;
                break;
            case FRIEND_DELETE:
                toast(R.string.removed_friend);
                relation = RELATION_NONE;
                setResult(RESULT_FRIEND_CHANGED);
                break;
            case FRIEND_REQUEST_TASK:
                toast("0".equals(tag) ? R.string.add_friend_success : R.string.refused_friend_add);
                relation = "0".equals(tag) ? RELATION_FRIEND : RELATION_NONE;
                setResult(RESULT_FRIEND_CHANGED);
                break;
        }
        // These run for every case, including list loads that opened no progress dialog.
        showRelation();
        dismissProgressDialog();
    }

    @Override
    public void notifyFailed(Parsing parsing, String message, boolean getDataFromDb, boolean manualRefresh, int code, Object tag) {
        // The server message takes priority. Otherwise a failed add shows its own text, and every
        // other failure, list loads included, shows the relationship-failure text. relation is
        // left unchanged.
        if (!StringUtil.isEmpty(message)) {
            toast(message);
        } else {
            toast(parsing == Parsing.FRIEND_ADD ? R.string.add_friend_fail : R.string.contact_friend_relationship_fail);
        }
        dismissProgressDialog();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any tab change reloads the list, and the list's contents are replaced only when the
        // response arrives.
        loadSubjects();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ViewUtil.isFastDoubleClick()) {
            // position indexes subjects directly, because no header views are added to this list.
            startActivity(ForumDetailActivity.createIntent(this, String.valueOf(subjects.get(position).getTid())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.add_friend:
                changeFriend(Parsing.FRIEND_ADD, null);
                break;
            case R.id.agree:
                changeFriend(Parsing.FRIEND_REQUEST_TASK, "0");
                break;
            case R.id.refuse:
                changeFriend(Parsing.FRIEND_REQUEST_TASK, "1");
                break;
            case R.id.delete:
                changeFriend(Parsing.FRIEND_DELETE, null);
                break;
            // Only the send button reaches this branch among the bound views, and it opens a
            // private conversation with this user.
            default:
                startActivity(PrivateMessageDetailActivity.newIntent(this, user));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        // Checking the first tab loads the user's threads.
        tabGroup.check(R.id.left_tab);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels every request this screen queued under TAG.
        cancelAllRequest(TAG);
    }
}
