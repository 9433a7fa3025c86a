/*
 * Shows received replies in a pull-to-refresh list and loads them page by page using a cursor that
 * the server returns. onActivityCreated builds the list and the loading helper, wires the
 * listeners, and then calls loadFirstPage. A pull-down sets the cursor back to -10, while a
 * pull-up keeps the current cursor; both then run loadReplies. Its callback either replaces the
 * adapter's list or appends to the shared replies list, then stores the returned offset as the
 * next cursor and picks which pull directions stay enabled. The loading flag, which RemindActivity
 * reads through isLoading, is set by the first load and cleared only by the retry button.
 */
package com.tortatix.veltavo.ui.remind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.ReceivedRepliesRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.my.bean.ReceivedReply;
import com.tortatix.veltavo.ui.my.bean.ReplyResult;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.fragment_remind_list)
public class NewsRemindListFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = NewsRemindListFragment.class.getName();

    @ViewMapping(R.id.list)
    PullToRefreshListView listView;
    ReceovedReplyListAdapter adapter;

    /**
     * Cursor sent with each request. The value -10 marks a first-page load everywhere in this
     * class, and after each success the field holds the offset the server returned.
     */
    int cursor = -10;

    /**
     * The adapter holds this same list by reference. A first-page success replaces it, later pages
     * are appended to it, and notifyDataSetChanged then shows the new rows.
     */
    List<ReceivedReply> replies;
    LoadingHelper loadingHelper;

    boolean loading;

    public static NewsRemindListFragment newInstance() {
        NewsRemindListFragment fragment = new NewsRemindListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initListView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ReceovedReplyListAdapter(activity, null);
        listView.setAdapter(adapter);

        // The retry action clears loading first, because loadFirstPage returns without doing
        // anything while loading is true.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading = false;
                loadingHelper.setLoading(false);
                loadFirstPage();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), listView);
        loadingHelper.setLoading(false);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }


    private void loadMore() {
        loadReplies();
    }

    private void loadReplies() {
        BaseRequest request = new ReceivedRepliesRequest(activity, null, cursor)
                .setListener(new RequestManager.ResponseListener<ReplyResult>() {
                    @Override
                    public void onFailure(ResultBean<ReplyResult> replyResultResultBean) {
                        // Only a failed first page swaps the list for the retry view. A failed
                        // later page only ends the refresh and keeps both the rows and the cursor,
                        // so the next pull-up asks for the same cursor again.
                        if (cursor == -10) {
                            loadingHelper.showRetryWithCode(getString(R.string.base_retrying), replyResultResultBean.getCode());
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResultBean<ReplyResult> resultBean,
                                           String msg, boolean isSuccess, boolean isFromCache) {
                        if (resultBean != null && resultBean.getResult() != null) {
                            ReplyResult localReplyResult = resultBean.getResult();
                            // An empty first page shows the no-data retry and returns before the
                            // cursor or mode is touched. An empty later page falls through, so its
                            // offset is still stored.
                            if (resultBean == null || resultBean.getResult() == null || resultBean.getResult().getReplies() == null || resultBean.getResult().getReplies().isEmpty()) {
                                if (cursor == -10) {
                                    loadingHelper.showRetry(getString(R.string.no_data_retry));
                                    listView.onRefreshComplete();
                                    return;
                                }
                            } else {
                                if (cursor == -10) {
                                    replies = localReplyResult.getReplies();
                                    adapter.setReplies(replies);
                                } else {
                                    replies.addAll(localReplyResult.getReplies());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Example of the mode choice below: offset -1 leaves only pull-down;
                            // offset 20 with 10 rows shown enables both directions; offset 0
                            // disables pulling.
                            cursor = localReplyResult.getOffset();
                            if (cursor < 0) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else if (cursor > 0 && replies.size() > 0) {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }

                            loadingHelper.showContent();
                            listView.onRefreshComplete();
                        }
                    }
                });
        // Headers are signed over the request's query plus the user's token when logged in, or an
        // empty token otherwise. They are attached before execute is called.
        request.setHeaders(request
                .buildSignedHeaders(request.getQuery(),
                        (UserManager.getInstance(activity).isLoggedIn())
                                ? UserManager.getInstance(activity).getUser().getToken()
                                : "")).execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        cursor = -10;
        loadReplies();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    public void loadFirstPage() {
        // This guard stops a second call from starting another first-page load while loading is
        // set.
        if (!loading) {
            loading = true;
            cursor = -10;
            loadReplies();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListView();

        initListeners();

        loadFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation goes through ViewMappingUtil with this fragment and its ViewMapping
        // annotations, rather than through the inflater parameter.
        return ViewMappingUtil.inflateView(this, activity, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps are ignored; beyond that, a tap has no further effect here.
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
    }
}
