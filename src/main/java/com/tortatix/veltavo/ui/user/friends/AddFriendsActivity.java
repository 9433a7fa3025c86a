/*
 * Shows a paged list of pending friend requests and lets the user agree to or refuse each one.
 * Both loading and answering go through addRequest with a string tag. notifySuccess and
 * notifyFailed branch on that tag to update the shared Friends model, the adapter, the
 * pull-to-refresh mode and the LoadingHelper. The timeline field is the paging cursor: zero asks
 * for a first page that replaces the list, and any other value appends the next page. Answering a
 * request records the row index in selectedPosition so the success handler can remove that row,
 * and the adapter's buttons call back into respondToRequest.
 */
package com.tortatix.veltavo.ui.user.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.add_friends_activity)
public class AddFriendsActivity extends NetRequestWarpActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tags let the shared success and failure callbacks tell list loads apart from answers, and
     * finish cancels pending requests under each of the three tags.
     */
    private static final String LIST_TAG = AddFriendsActivity.class.getName()
            + "_list";
    private static final String AGREE_TAG = AddFriendsActivity.class.getName()
            + "_agree";
    private static final String REFUSE_TAG = AddFriendsActivity.class.getName()
            + "_refuse";

    /**
     * Picks which answer respondToRequest sends: AGREE sends ac value "0", and any other value
     * sends "1".
     */
    public enum TYPE_TASK_FRIEND {
        AGREE,
        REFUSE
    }

    @ViewMapping(R.id.back_button)
    private View backButton;
    @ViewMapping(R.id.title_view)
    private TextView titleView;

    @ViewMapping(R.id.list)
    private PullToRefreshListView listView;

    /**
     * Page size sent as count; a page with at least this many entries is taken to mean more may
     * follow, which keeps pull-up loading enabled.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Index into friends of the request being answered; respondToRequest sets it and the AGREE and
     * REFUSE success branches read it back to remove that row.
     */
    private int selectedPosition;
    private AddFriendsAdapter adapter;
    /**
     * Current list model, null until the first non-empty page arrives; each first page replaces it
     * and later pages are appended to its list.
     */
    private Friends friends;
    /**
     * Paging cursor sent as the timeline parameter; zero asks for the first page, and after each
     * non-empty page it takes the timeline value the server returned.
     */
    long timeline;
    LoadingHelper loadingHelper;

    /**
     * Clear-top plus single-top reuses an instance already on the back stack instead of stacking a
     * second copy.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * mapViews fills the annotated fields, so it must run before any of them is used; the adapter
     * starts with friends still null and so reports zero rows until data arrives.
     */
    private void initViews() {
        ViewMappingUtil.mapViews(this, this);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new AddFriendsAdapter(this, friends);
        listView.setAdapter(adapter);

        // The retry handler resets the cursor, so the reload fetches the first page and replaces
        // the list.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeline = 0;
                loadingHelper.setLoading(false);
                loadFriends();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(this), listView);
        loadingHelper.setLoading(false);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    /**
     * Sends one page request tagged LIST_TAG with the current cursor, and the result comes back
     * through notifySuccess or notifyFailed. For example, with timeline 0 it asks for the first 50
     * entries.
     */
    final void loadFriends() {
        HashMap<String, String> params = new HashMap<>();
        Downloader.getInstance(this).addCommonParams(params);
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("timeline", String.valueOf(timeline));
        addRequest(Parsing.FRIEND_REQUEST_LIST, params,
                new TypeToken<ResultBean<Friends>>() {
                }, 1, LIST_TAG, LIST_TAG);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from the first page, so the result replaces the list instead
        // of extending it.
        timeline = 0;
        loadFriends();
    }

    /**
     * Sends an answer for the request at the given adapter position and shows a progress dialog,
     * which the tagged success or failure branch dismisses. The position must index into friends;
     * the adapter keeps this true by tagging its buttons with the position from getView.
     */
    void respondToRequest(TYPE_TASK_FRIEND typeTaskFriend, int position) {
        selectedPosition = position;
        String userId = friends.getFriends().get(position).getUid();

        String ac;
        String tag;
        switch (typeTaskFriend) {
            case AGREE:
                ac = "0";
                tag = AGREE_TAG;
                break;
            default:
                ac = "1";
                tag = REFUSE_TAG;
                break;
        }
        showProgressDialog(getString(R.string.common_loading));
        HashMap<String, String> params = new HashMap<>();
        Downloader.getInstance(this).addCommonParams(params);
        params.put("user_id", userId);
        params.put("ac", ac);

        addRequest(Parsing.FRIEND_REQUEST_TASK, params,
                new TypeToken<ResultBean<Friends>>() {
                }, 1, tag, tag);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps the current cursor, so the next page is appended to the rows already
        // shown.
        loadFriends();
    }

    /**
     * Drops in-flight requests under each of this screen's three tags when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        cancelAllRequest(LIST_TAG);
        cancelAllRequest(AGREE_TAG);
        cancelAllRequest(REFUSE_TAG);
    }

    /**
     * List failures give a stock toast for error codes -4 and -3, and show the retry view only
     * when the first page failed. Answer failures show the server message, or a default text, and
     * close the progress dialog.
     */
    @Override
    public void notifyFailed(Parsing type, String message,
                             boolean isRefreshEvent, boolean isSaveEvent, int errorCode,
                             Object tag) {
        if (((String) tag).equals(LIST_TAG)) {
            switch (errorCode) {
                case -4:
                    toast(getString(R.string.default_error_network));
                    break;
                case -3:
                    toast(timeline == 0 ? getString(R.string.default_error_list_empty_refresh)
                            : getString(R.string.default_error_list_empty_load));
                    break;
            }

            // A non-empty server message is shown as well, so one failure can produce two toasts.
            if (!StringUtil.isEmpty(message)) {
                toast(message);
            }

            // Only a failed first page replaces the list with the retry view; a failed later page
            // keeps the rows already shown.
            if (timeline == 0) {
                loadingHelper
                        .showRetryWithCode(
                                getString(R.string.default_error_general),
                                errorCode);
            }

            // Stops the pull-to-refresh indicator whichever way the load was started.
            listView.onRefreshComplete();
        } else if (((String) tag).equals(AGREE_TAG)) {
            String errorText = StringUtil.isEmpty(message) ? getString(R.string.add_friends_error_agree)
                    : message;
            toast(errorText);
            dismissProgressDialog();
        } else if (((String) tag).equals(REFUSE_TAG)) {
            String errorText = StringUtil.isEmpty(message) ? getString(R.string.add_friends_error_refuse)
                    : message;
            toast(errorText);
            dismissProgressDialog();
        }
    }

    /**
     * For the list tag, merges the page into friends, sets the mode and cursor, then refreshes the
     * adapter. For the answer tags, removes the answered row and shows the retry view once nothing
     * is left.
     */
    @Override
    public void notifySuccess(Parsing type, Object data, String responseTime,
                              boolean isRefreshEvent, boolean isSaveToCache, Object tag) {
        if (((String) tag).equals(LIST_TAG)) {
            Friends friendsResult = (Friends) data;
            // An empty or missing page gets a toast, and on a first page the retry view as well;
            // the cursor is then left unchanged.
            if (friendsResult.getFriends() == null
                    || friendsResult.getFriends().isEmpty()) {
                toast(timeline == 0 ? getString(R.string.default_list_empty_refresh)
                        : getString(R.string.default_list_empty_load));

                if (timeline == 0) {
                    loadingHelper
                            .showRetry(getString(R.string.default_list_empty_refresh));
                }
            }

            // Pull-up stays enabled only while pages come back full: 50 entries keep BOTH, while
            // 12 entries switch to PULL_FROM_START, which ends paging.
            listView.setMode(friendsResult.getFriends() != null
                    && friendsResult.getFriends().size() >= PAGE_SIZE ? PullToRefreshBase.Mode.BOTH
                    : PullToRefreshBase.Mode.PULL_FROM_START);

            if (friendsResult.getFriends() != null
                    && !friendsResult.getFriends().isEmpty()) {
                // A non-zero cursor means earlier pages are already shown and friends is already
                // set, so the new entries are appended.
                if (timeline > 0) {
                    friends.getFriends().addAll(friendsResult.getFriends());
                } else {
                    friends = friendsResult;
                    loadingHelper.showContent();
                    // The response time is parsed as a long and divided by 1000 before it is
                    // stored, so 1500000 is stored as 1500.
                    SettingStatisticsManager.getInstance(this)
                            .setLastUpdateTime(
                                    Long.valueOf(responseTime) / 1000);
                }
                // The cursor advances only after a non-empty page, so a pull-up after an empty
                // page repeats the same request.
                timeline = friendsResult.getTimeLine();
            }
            adapter.updateFriends(friends);
            listView.onRefreshComplete();
        } else if (((String) tag).equals(AGREE_TAG)) {
            String errorText = getString(R.string.add_friends_agree);
            toast(errorText);
            // Result code 1 tells the calling screen that the friend list changed; the refuse
            // branch does not set it.
            this.setResult(1);
            // remove(int) drops the row recorded by respondToRequest, and the adapter then redraws
            // with the later rows shifted up by one.
            friends.getFriends().remove(selectedPosition);
            adapter.updateFriends(friends);
            if (friends.getFriends().isEmpty()) {
                loadingHelper.showRetry(getString(R.string.default_list_empty_refresh));
            }
            dismissProgressDialog();
        } else if (((String) tag).equals(REFUSE_TAG)) {
            String errorText = getString(R.string.add_friends_refuse);
            toast(errorText);
            friends.getFriends().remove(selectedPosition);
            adapter.updateFriends(friends);
            if (friends.getFriends().isEmpty()) {
                loadingHelper.showRetry(getString(R.string.default_list_empty_refresh));
            }
            dismissProgressDialog();
        }
    }

    /**
     * Result code 1 from the profile screen triggers a reload. If the retry view is showing, it
     * reloads the first page directly; otherwise it triggers the list's own refresh. The same code
     * is then passed on to this screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (resultCode) {
            case 1:
                if (loadingHelper.isRetryShowing()) {
                    timeline = 0;
                    loadingHelper.setLoading(false);
                    loadFriends();
                } else {
                    listView.setRefreshing();
                }

                if (resultCode == 1) {
                    this.setResult(1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The back button closes the screen; the only other view using this listener is the title,
     * whose click scrolls the list back to the top.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                ((ListView) listView.getRefreshableView())
                        .smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // useSwipeLayout runs before super.onCreate, and the first load is sent only after the
        // views and listeners are set up, so its callbacks find them ready.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();

        loadFriends();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rapid repeat taps are ignored so a single profile screen opens; the profile is started
        // for a result so that onActivityResult can trigger a reload.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }

        // list positions include the header views of the refreshable list
        Intent intent = UserProfileActivity.newIntent(getApplicationContext(),
                friends.getFriends().get(
                        position
                                - ((ListView) listView.getRefreshableView())
                                .getHeaderViewsCount()));
        startActivityForResult(intent, 0);
    }

}
