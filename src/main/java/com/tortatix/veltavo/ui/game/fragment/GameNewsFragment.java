/*
 * Lists news for one game in a pull-to-refresh list and opens a tapped item in
 * GameNewsDetailFragment. The game id comes from the activity intent in onCreate. onCreateView
 * binds views, sets up the list, adapter and refresh listeners, then requests the first page.
 * Pulling down resets to page 1 and clears the list, pulling up asks for the next page, and each
 * response appends its items to newsList and hands the list to the adapter. page is shared between
 * the listeners and the response callbacks, which step it back when a page fails or comes back
 * empty.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GameNewsRequest;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.adapter.GameNewsListAdapter;
import com.tortatix.veltavo.ui.game.bean.GameNewsBean;
import com.tortatix.veltavo.ui.game.bean.GameNewsListBean;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameNewsFragment extends BaseFragment {

    @Bind(R.id.game_news_listview)
    PullToRefreshListView listView;

    @Bind(R.id.header_back_btn)
    ImageView backBtn;

    @Bind(R.id.search_btn)
    ImageView searchBtn;

    @Bind(R.id.header_title_text)
    TextView titleText;

    private ListView refreshableListView;
    int gameId;
    /**
     * One-based page counter: pull-up raises it before the request, and failures step it back,
     * never below 1.
     */
    int page = 1;
    private int pageSize = 10;
    GameNewsListAdapter adapter;
    /**
     * This is the same list object the adapter was created with; pages are appended to it and
     * pull-down clears it in place.
     */
    List<GameNewsBean> newsList;

    LoadingHelper loadingHelper;

    /**
     * Sends one page request; onRefreshComplete runs on success, empty result and failure alike,
     * so the pull indicator always stops.
     */
    private void loadNews(int gameId, int page) {
        BaseRequest request = new GameNewsRequest(activity, gameId, page)
                .setListener(new RequestManager.ResponseListener<GameNewsListBean>() {
                    @Override
                    public void onFailure(ResultBean<GameNewsListBean> result) {
                        // A failed page is not counted, so the next pull-up asks for it again.
                        GameNewsFragment.this.page = Math.max(1, GameNewsFragment.this.page - 1);
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResultBean<GameNewsListBean> result, String requestType,
                                          boolean isUseCache, boolean isResultCache) {
                        GameNewsListBean resultBean = result.getResult();
                        // A null result and an empty page both show the toast, but only an empty
                        // page steps the page counter back.
                        if (resultBean == null) {
                            ToastManager.getInstance(activity).show(loadingText, true);
                        } else {
                            List<GameNewsBean> data = resultBean.getData();
                            if (data == null || data.size() == 0) {
                                ToastManager.getInstance(activity).show(loadingText, true);
                                // An empty page is not counted, so the next pull-up asks for it again.
                                GameNewsFragment.this.page = Math.max(1, GameNewsFragment.this.page - 1);
                            } else {
                                // Items are appended, not replaced, so a 10-item page 2 after a
                                // 10-item page 1 leaves 20 rows.
                                newsList.addAll(data);
                                adapter.replaceNews(newsList);
                            }
                        }
                        listView.onRefreshComplete();
                    }
                });
        request.setHeaders(request.buildHeaders(request.getQuery()))
                .execute();
    }


    private void initLoadingHelper(View contentView) {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry asks again for whatever page is current.
                loadNews(gameId, page);
                loadingHelper.setLoading(false);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), contentView);
    }


    private void initViews() {
        searchBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.game_news_title));

        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableListView = listView.getRefreshableView();
        newsList = new ArrayList<GameNewsBean>();
        adapter = new GameNewsListAdapter(activity, newsList);
        refreshableListView.setAdapter(adapter);
        refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions are one ahead of newsList indexes when the list has a header row:
                // position 1 opens index 0, and with 10 items position 11 is rejected here.
                int index = position - refreshableListView.getHeaderViewsCount();
                if (newsList == null || index < 0 || index >= newsList.size()) {
                    return;
                }
                GameNewsBean newsBean = newsList.get(index);
                // The detail fragment reads game_id and news_id back from its activity intent in
                // its onCreate.
                Intent intent = BaseActivity.createIntent(activity, GameNewsDetailFragment.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("news_id", newsBean.getNewsId());
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request, so it stays empty if the reload fails;
                // with page at 1, a failure leaves it at max(1, 0) = 1.
                page = 1;
                newsList.clear();
                adapter.replaceNews(newsList);
                listView.setRefreshing();
                loadNews(gameId, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setRefreshing();
                // The counter is raised before the call, so from page 2 the request asks for 3,
                // and a failure puts it back to 2.
                page++;
                loadNews(gameId, page);
            }
        });
        initLoadingHelper(refreshableListView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_news, container, false);
        ButterKnife.bind(this, view);
        initViews();
        // The first load uses the current page, which is 1 on a new instance.
        loadNews(gameId, page);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is -1 when the intent has no game_id, and that value is used for every request.
        gameId = activity.getIntent().getIntExtra("game_id", -1);
    }

    @OnClick(R.id.header_back_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_btn:
                // Finishes the activity outright and plays the reverse of the slide used when
                // opening a detail.
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
        }
    }

}
