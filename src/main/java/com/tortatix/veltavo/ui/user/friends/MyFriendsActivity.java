/*
 * Loads a paged friend list from the server into a pull-to-refresh list and, when a row is tapped,
 * opens either a profile screen or a private-message screen, depending on the Which mode passed in
 * the launch intent. onCreate maps the views, wires the listeners and sends the first request.
 * requestFriends sends the page size and the timeline cursor, and the reply arrives in
 * notifySuccess or notifyFailed, which replace or extend the friends object and hand it to
 * MyFriendsAdapter. The timeline field is the paging state: 0 means a fresh load, and each
 * non-empty page moves it forward. In SHOW mode the activity also listens for statistics updates
 * to toggle a badge.
 */
package com.tortatix.veltavo.ui.user.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.tortatix.veltavo.ui.message.PrivateMessageDetailActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatistics;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(value = R.layout.activity_my_friends)
public class MyFriendsActivity extends NetRequestWarpActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
    /**
     * Intent extra key that createIntent writes the Which mode under and initViews reads it back
     * from.
     */
    private static final String EXTRA_WHICH = "which";
    /**
     * Used as the request tag, so cancelAllRequest(TAG) in finish and onDestroy can cancel pending
     * friend-list loads.
     */
    private static final String TAG = MyFriendsActivity.class.getName();
    /**
     * Rows asked for per page; notifySuccess turns off pull-up loading when a reply holds fewer
     * than this.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Result code that a child screen returns to make onActivityResult reload the list.
     */
    public static final int RESULT_REFRESH = 1;

    @ViewMapping(value = R.id.action_back)
    private View backButton;
    @ViewMapping(value = R.id.title)
    private TextView titleView;
    @ViewMapping(value = R.id.action_add)
    private TextView actionView;
    @ViewMapping(value = R.id.action_badge)
    private ImageView badgeView;
    @ViewMapping(value = R.id.listView)
    private PullToRefreshListView listView;

    MyFriendsAdapter adapter;
    private Which which;
    /**
     * Holds every page loaded so far; stays null until the first non-empty reply, and later pages
     * are appended to its list.
     */
    private Friends friends;
    LoadingHelper loadingHelper;
    /**
     * Paging cursor sent with each request: 0 for the first page, otherwise the timeline returned
     * by the last non-empty page.
     */
    long timeline;

    public static Intent createIntent(Context context, Which which) {
        Intent intent = new Intent(context, MyFriendsActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_WHICH, which);
        return intent;
    }

    private void initViews() {
        // Must be read first, because the add button's visibility, bindListeners, onItemClick and
        // onResume all branch on it.
        which = (Which) getIntent().getSerializableExtra(EXTRA_WHICH);

        ViewMappingUtil.mapViews(this, this);
        actionView.setVisibility(which == Which.SHOW ? View.VISIBLE : View.GONE);

        // BOTH allows pull-down refresh and pull-up load-more; notifySuccess narrows this to
        // PULL_FROM_START once a short page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // friends is still null here; the adapter's getCount treats that as an empty list.
        adapter = new MyFriendsAdapter(this, friends);
        listView.setAdapter(adapter);

        loadingHelper = new LoadingHelper(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Retry always restarts from the first page.
                timeline = 0;
                loadingHelper.setLoading(false);
                requestFriends();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(MyFriendsActivity.this), listView);
        loadingHelper.setLoading(false);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        if (which == Which.SHOW) {
            // Only SHOW mode registers the listener; finish and onDestroy remove it in both modes.
            SettingStatisticsManager.getInstance(this).addOnUpdateListener(statisticsListener);
        }
    }

    // A timeline of 0 loads the first page; later pages continue from the last returned timeline
    final void requestFriends() {
        HashMap<String, String> params = new HashMap<String, String>();
        Downloader.getInstance(this).addCommonParams(params);
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("timeline", String.valueOf(timeline));
        // The reply is parsed as ResultBean<Friends> and delivered to notifySuccess or
        // notifyFailed.
        addRequest(Parsing.FRIEND_LIST, params, new TypeToken<ResultBean<Friends>>() {}, 1, TAG, TAG);
    }

    private SettingStatisticsManager.OnUpdateListener statisticsListener = new SettingStatisticsManager.OnUpdateListener()
    {
        @Override
        public void onUpdate(SettingStatistics statistics) {
            // The listener may fire after finish has started, so UI updates are skipped then.
            if (!isFinishing()) {
                updateBadge();
                adapter.notifyDataSetChanged();
            }
        }
    };

    final void updateBadge() {
        if (UserManager.getInstance(MyFriendsActivity.this).isLoggedIn()) {
            // Shows the badge when the last update time is below the statistics' apply value, e.g.
            // 100 < 150 shows it and 150 < 150 hides it; when not logged in, the badge keeps its
            // current visibility.
            if (SettingStatisticsManager.getInstance(this).getLastUpdateTime() <
                    SettingStatisticsManager.getInstance(this).getStatistics().getApply())
            {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor makes notifySuccess replace the list instead of appending to it.
        timeline = 0;
        requestFriends();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The cursor is kept, so the next page is appended.
        requestFriends();
    }

    @Override
    public void finish() {
        super.finish();
        // Listener removal and request cancelling happen here as well, so loads stop as soon as
        // the screen closes, not only when it is destroyed.
        SettingStatisticsManager.getInstance(this).removeOnUpdateListener(statisticsListener);
        cancelAllRequest(TAG);
    }

    @Override
    protected void onDestroy() {
        SettingStatisticsManager.getInstance(this).removeOnUpdateListener(statisticsListener);
        cancelAllRequest(TAG);
        super.onDestroy();
    }

    @Override
    public void notifyFailed(Parsing parsing, String msg, boolean getDataFromDb, boolean manualRefresh, int responseCode, Object tag) {
        // Only -4 and -3 get their own toasts; any other code relies on msg and on the retry view.
        switch (responseCode) {
            case -4:
                toast(getString(R.string.msg_network_unavailable));
                break;
            case -3:
                // timeline 0 means the first page failed; otherwise a load-more failed.
                toast(timeline == 0 ? getString(R.string.msg_load_friends_failed) :
                        getString(R.string.msg_load_more_friends_failed));
                break;
        }
        if (!StringUtil.isEmpty(msg)) {
            toast(msg);
        }
        // Only a failed first load swaps the list for the retry view; a failed load-more keeps the
        // rows already shown.
        if (timeline == 0) {
            loadingHelper.showRetryWithCode(getString(R.string.action_retry), responseCode);
        }
        listView.onRefreshComplete();
    }

    @Override
    public void notifySuccess(Parsing parsing, Object object, String msg, boolean getDataFromDb, boolean manualRefresh, Object tag) {
        Friends result = (Friends) object;
        // An empty first page shows the no-friend retry view, while an empty later page only shows
        // a toast.
        if (result.getFriends() == null || result.getFriends().isEmpty()) {
            toast(timeline == 0 ? getString(R.string.msg_no_friend) : getString(R.string.msg_no_more));
            if (timeline == 0) {
                loadingHelper.showRetry(getString(R.string.msg_no_friend));
            }
        }
        // A page shorter than PAGE_SIZE, e.g. 30 of 50, means there is no more data, so pull-up is
        // turned off; a full page of 50 keeps it on.
        listView.setMode(result.getFriends() == null || result.getFriends().size() < PAGE_SIZE ?
                PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

        if (result.getFriends() != null && !result.getFriends().isEmpty()) {
            if (timeline > 0) {
                // Appends into the object the adapter already holds, which setFriends below then
                // redraws.
                friends.getFriends().addAll(result.getFriends());
            } else {
                friends = result;
                loadingHelper.showContent();
            }
            // The cursor moves only on a non-empty page, so an empty load-more leaves it unchanged
            // for the next attempt.
            timeline = result.getTimeLine();
        }
        adapter.setFriends(friends);
        listView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the retry view is showing, reload straight from page one; otherwise put the list into
        // its refreshing state.
        if (resultCode == RESULT_REFRESH) {
            if (loadingHelper.isRetryShowing()) {
                timeline = 0;
                loadingHelper.setLoading(false);
                requestFriends();
            } else {
                listView.setRefreshing();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.title:
                ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
                break;
            // The add action falls to this case; the add-friends screen is started for a result so
            // that RESULT_REFRESH can reload the list.
            default:
                startActivityForResult(AddFriendsActivity.newIntent(getApplicationContext()), 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
        bindListeners();
        // Runs after initViews, so the adapter and loadingHelper exist when the reply arrives.
        requestFriends();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores rapid repeated taps so a screen is not opened twice.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        // List positions count header rows, e.g. with one header, position 3 is friend index 2.
        int realPosition = position - ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        switch (which) {
            case SHOW:
                startActivityForResult(UserProfileActivity.newIntent(getApplicationContext(), friends.getFriends().get(realPosition)), 0);
                break;
            // MESSAGE mode passes a new User that carries only the friend's uid and name.
            default:
                User user = new User();
                user.setUid(friends.getFriends().get(realPosition).getUid());
                user.setName(friends.getFriends().get(realPosition).getName());
                startActivity(PrivateMessageDetailActivity.newIntent(getApplicationContext(), user));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge only applies in SHOW mode, and it is refreshed each time the screen returns to
        // the foreground.
        if (which == Which.SHOW) {
            updateBadge();
        }
    }

    public enum Which {
        SHOW, MESSAGE
    }
}
