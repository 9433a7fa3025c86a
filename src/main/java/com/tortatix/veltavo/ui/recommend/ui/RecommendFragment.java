/*
 * onCreate registers the fragment with EventBus and onDestroy unregisters it. onActivityCreated
 * builds the loading helper and the list, then loads the first page. request() sends a
 * NewToppicRequest, and showPage merges the result into focusList and newsList, which back the
 * gallery and list adapters. Both lists are changed in place and each change is followed by
 * notifyDataSetChanged. Pull down, the retry button and refresh() all end in request(true); pull
 * up calls request(false).
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.InformationClickStatusSharedPreference;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.ui.GalleryFocusStateBar;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.NewToppicRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.recommend.bean.RecommendBean;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * The first tab: the focus gallery over the recommended and latest news. Pull down reloads, pull
 * up fetches older news with the time of the last row as the cursor.
 */
public class RecommendFragment extends BaseFragment {
    @ViewMapping(R.id.pulltorefreshlistview)
    private PullToRefreshListView refreshListView;

    private ListView listView;
    private Gallery gallery;
    private TextView focusTitle;
    private GalleryFocusStateBar focusStateBar;
    private GalleryAdapter galleryAdapter;
    private RecommendAdapter adapter;
    private LoadingHelper loadingHelper;
    private Intent intent;
    /**
     * Handed to the adapters once in initList and only mutated afterwards, never reassigned.
     */
    private final ArrayList<NewsBean> focusList = new ArrayList<NewsBean>();
    private final ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();

    @Override
    public void handleIntent(Intent intent, Context applicationContext) {
        // Runs before the fragment is added, so the intent is only kept.
        this.intent = intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events can arrive while no view exists; the
        // handler checks adapter for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recomment_main_layout, container, false);
        ViewMappingUtil.mapViews(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retry button of the loading view reloads from the first page.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), refreshListView);
        initList();
        // loadingHelper must exist before this call, because loadFirstPage uses it.
        loadFirstPage();
    }

    private void initList() {
        listView = refreshListView.getRefreshableView();
        // A transparent cache colour hint keeps the list background from turning solid while it
        // scrolls.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        View header = View.inflate(activity, R.layout.gallary_header, null);
        gallery = (Gallery) header.findViewById(R.id.focus);
        focusTitle = (TextView) header.findViewById(R.id.focus_title);
        focusStateBar = (GalleryFocusStateBar) header.findViewById(R.id.focus_status_bar);
        galleryAdapter = new GalleryAdapter(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNews((NewsBean) v.getTag());
            }
        }, null);
        galleryAdapter.setNewsList(focusList);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The gallery adapter uses focusList, so a gallery position is also a focusList
                // index.
                focusTitle.setText(focusList.get(position).title);
                focusStateBar.setPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The header is added before setAdapter, so the list positions of the news rows start
        // after it.
        listView.addHeaderView(header);
        adapter = new RecommendAdapter(activity);
        adapter.setItems(newsList);
        listView.setAdapter(adapter);

        // BOTH allows pull down for the first page and pull up for the next.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header rows. With one header, position 1 is news index
                // 0. Rows with viewType 1 are not opened.
                NewsBean news = adapter.getNews(position - listView.getHeaderViewsCount());
                if (news != null && news.viewType != 1) {
                    openNews(news);
                }
            }
        });
    }

    /**
     * Marks the news read for the current user (an empty uid when logged out) and opens it.
     */
    final void openNews(NewsBean news) {
        if (news == null || ViewUtil.isFastDoubleClick()) {
            return;
        }
        InformationClickStatusSharedPreference.getInstance(activity).recordClick(news,
                UserManager.getInstance(activity).getUser() == null ? "" : UserManager.getInstance(activity).getUser().getUid());
        // Rebinding right after recordClick redraws the tapped row as read before the detail
        // screen opens.
        adapter.notifyDataSetChanged();
        startActivity(NewsDetailActivity.createIntent(activity, news.news_id, news.tagid));
    }

    final void loadFirstPage() {
        loadingHelper.setLoading(false);
        request(true);
    }

    /**
     * The first page has no cursor; a next page asks for news older than the last row shown.
     */
    final void request(final boolean firstPage) {
        // The cursor is the time of the last row shown; it is null for the first page and also
        // when the list is empty. For example, a last row with time 1400 sends "1400".
        String time = firstPage || newsList.isEmpty() ? null : String.valueOf(newsList.get(newsList.size() - 1).time);
        new NewToppicRequest(activity, loadingHelper, time).setListener(new RequestManager.ResponseListener<RecommendBean>() {
            @Override
            public void onSuccess(ResultBean<RecommendBean> resultBean, String key, boolean hitCache, boolean shouldRequestAgain) {
                // The response can arrive after the activity has gone, and then the views are not
                // touched.
                if (!isActivityAlive()) {
                    return;
                }
                // Stops the pull indicator on both success and failure.
                refreshListView.onRefreshComplete();
                showPage(resultBean.getResult(), firstPage);
            }

            @Override
            public void onFailure(ResultBean<RecommendBean> resultBean) {
                if (!isActivityAlive()) {
                    return;
                }
                refreshListView.onRefreshComplete();
                // The error view appears only when nothing is shown; a failed next page keeps the
                // rows already there.
                if (newsList.isEmpty()) {
                    loadingHelper.showRetryWithCode(resultBean.getMessage(), resultBean.getCode());
                }
            }
        }).execute();
    }

    final void showPage(RecommendBean bean, boolean firstPage) {
        loadingHelper.showContent();
        // The first page replaces the gallery and starts the list with the recommended news; a
        // next page only appends.
        if (firstPage) {
            focusList.clear();
            newsList.clear();
            if (bean != null && bean.focusList != null) {
                focusList.addAll(bean.focusList);
            }
            if (bean != null && bean.recommendList != null) {
                newsList.addAll(bean.recommendList);
            }
            focusStateBar.setCount(focusList.size());
            focusStateBar.setPosition(0);
            galleryAdapter.notifyDataSetChanged();
            // Without focus items the gallery is hidden and the title is cleared.
            gallery.setVisibility(focusList.isEmpty() ? View.GONE : View.VISIBLE);
            focusTitle.setText(focusList.isEmpty() ? "" : focusList.get(0).title);
        }
        // Latest news is appended on every page, after the recommended news on the first one.
        if (bean != null && bean.newsList != null) {
            newsList.addAll(bean.newsList);
        }
        adapter.notifyDataSetChanged();
        // If nothing is left after merging, the no-data message is shown with code 0.
        if (newsList.isEmpty()) {
            loadingHelper.showRetryWithCode(getString(R.string.common_nodata), 0);
        }
    }

    /**
     * A tap on the visible tab goes back to the top, or reloads when already there.
     */
    @Override
    public void refresh() {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            listView.setSelection(0);
        } else {
            // Starts the pull-down refresh, which leads to request(true).
            refreshListView.setRefreshing();
        }
    }

    /**
     * Read marks were cleared in Settings: the rows are bound again in the unread colour.
     */
    public void onEventMainThread(ActionEvent event) {
        // Event types other than CLICK_HISTORY_CLEAR are ignored.
        switch (event.getType()) {
            case CLICK_HISTORY_CLEAR:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
