/*
 * Shows one list of reminders in a pull-to-refresh list, loading PAGE_SIZE items at a time by page
 * number. The Which argument picks the side: LEFT requests Parsing.BBS_REMIND and RIGHT requests
 * Parsing.NEWS_REMIND. loadPage sends the shared parameters through addRequest, and the results
 * come back to notifySuccess or notifyFailed. Those replace or extend the shared Reminds, adjust
 * the page counter, and choose the allowed pull directions. Pull-down and startLoading reset to
 * page 1, while pull-up moves to the next page. A tapped item opens a forum thread, a system
 * reminder or a news comment list, depending on the side and the type code.
 */
package com.tortatix.veltavo.ui.remind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Downloader;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.recommend.ui.NewsCommentListActivity;
import com.tortatix.veltavo.ui.remind.bean.Remind;
import com.tortatix.veltavo.ui.remind.bean.Reminds;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.HashMap;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.fragment_remind_list)
public class RemindListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = RemindListFragment.class.getName();

    /**
     * 页大小
     */
    private static final int PAGE_SIZE = 10;

    public static final String ARG_WHICH = "arg_which";

    /**
     * Picks both the request endpoint and what an item tap opens.
     */
    public enum Which {
        LEFT,
        RIGHT
    }

    @ViewMapping(R.id.list)
    private PullToRefreshListView listView;
    private RemindListAdapter adapter;

    private Which which;
    /**
     * Page number sent as pageIndex, starting at 1. It is raised before a load-more and lowered
     * back if that load fails.
     */
    private int page = 1;

    /**
     * Holds the result of the last first-page success. Later pages are appended to its list, which
     * the adapter shows by reference.
     */
    private Reminds reminds;
    LoadingHelper loadingHelper;

    boolean loading;

    public static RemindListFragment newInstance(Which which) {
        RemindListFragment fragment = new RemindListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_WHICH, which);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RemindListAdapter(activity, null);
        listView.setAdapter(adapter);

        // The retry action clears loading first, because startLoading does nothing while loading
        // is true.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading = false;
                loadingHelper.setLoading(false);
                startLoading();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), listView);
        loadingHelper.setLoading(false);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void loadNextPage() {
        // The page is raised before the request so that the new value is sent; notifyFailed undoes
        // this on failure.
        page++;
        loadPage();
    }

    private void loadPage() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Common parameters go in first; count and pageIndex are put afterwards, so they take
        // precedence on any shared key.
        Downloader.getInstance(activity).addCommonParams(params);

        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("pageIndex", String.valueOf(page));
        addRequest(which == Which.LEFT ? Parsing.BBS_REMIND : Parsing.NEWS_REMIND, params, new TypeToken<ResultBean<Reminds>>() {
        }, 1, TAG, TAG);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNextPage();
    }

    public void startLoading() {
        // This guard stops a repeated call from starting another first-page load while loading is
        // set.
        if (!loading) {
            loading = true;
            page = 1;
            loadPage();
        }
    }

    /**
     * RemindActivity calls this when the title is tapped.
     */
    public void scrollToTop() {
        ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void notifyFailed(Parsing parsing, String msg, boolean isSuccess, boolean isFromCache, int errorCode, Object tag) {
        switch (errorCode) {
            // Code -4 means no network. Code -3 reads as a failed load on page 1 and as a failed
            // load-more on later pages.
            case -4:
                showToast(getString(R.string.msg_network_unavailable));
                break;

            case -3:
                showToast((page == 1) ? getString(R.string.cm_request_failed) : getString(R.string.load_more_failed));
                break;
        }
        // A non-empty server message is shown in addition to any toast for the error code.
        if (!StringUtil.isEmpty(msg)) {
            showToast(msg);
        }

        // The retry view replaces the list only when nothing has loaded yet; a failed refresh with
        // data on screen keeps that data.
        if (page == 1 && reminds == null) {
            loadingHelper.showRetryWithCode(getString(R.string.base_retrying), errorCode);
        }
        // Example: a load-more for page 3 fails, so page drops back to 2, and the next pull-up
        // asks for page 3 again.
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void notifySuccess(Parsing parsing, Object result, String msg, boolean isSuccess, boolean isFromCache, Object tag) {

        Reminds localReminds = (Reminds) result;
        // An empty first page shows the no-data retry and stops. An empty later page keeps the
        // existing rows, and its empty list turns pull-up off below.
        if (localReminds == null || localReminds.getReminds() == null || localReminds.getReminds().isEmpty()) {
            if (page == 1) {
                loadingHelper.showRetry(getString(R.string.no_data_retry));
                listView.onRefreshComplete();
                return;
            }
        } else {
            if (page == 1) {
                reminds = localReminds;
                adapter.setReminds(reminds.getReminds());
            } else {
                reminds.getReminds().addAll(localReminds.getReminds());
                adapter.notifyDataSetChanged();
            }
        }

        // A short page means the end. With PAGE_SIZE 10, a page of 7 items leaves only pull-down.
        // A full page of 10 keeps pull-up open, and a null list also keeps both directions.
        listView.setMode(localReminds != null && localReminds.getReminds() != null && localReminds.getReminds().size() < PAGE_SIZE ?
                PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

        loadingHelper.showContent();
        listView.onRefreshComplete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // which must be read before startLoading, because loadPage uses it to pick the endpoint.
        which = (Which) getArguments().getSerializable(ARG_WHICH);

        initListView();

        initListeners();

        startLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return ViewMappingUtil.inflateView(this, activity, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the same TAG that every request from loadPage is given.
        cancelAllRequest(TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        // Positions from the list include header rows. For example, with one header, a tap at
        // position 1 maps to index 0 of reminds.
        int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        position -= headerCount;
        Remind remind = reminds.getReminds().get(position);
        switch (which) {
            case LEFT:
                // 判断是否是bbs类型，不是则跳到系统公告
                if (remind.getTypeCode() == 0) {
                    startActivity(ForumDetailActivity.createIntent(activity,
                            remind.gettId() + "", remind.getpId() + ""));
                } else {
                    startActivity(SystemRemindDetailActivity.createIntent(activity, remind));
                }
                break;
            default:
                // Taps on the right side always open the news comment list for the reminder's
                // news, remind and tag ids.
                startActivity(NewsCommentListActivity.getStartIntent(activity, remind.getNewsID(), remind.getRemindId(), remind.getTagId(), "", ""));
                break;
        }
    }
}
