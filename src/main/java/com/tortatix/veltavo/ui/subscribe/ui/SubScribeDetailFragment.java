/*
 * Shows the paged news list for one subscription tag and one of three tab types inside a
 * pull-to-refresh list. newInstance puts the tag and tab index into the arguments;
 * onActivityCreated reads them, builds the loading helper, list and listeners, and then starts the
 * first load. requestList asks for PAGE_SIZE items after the last shown news id, and its callbacks
 * go through the notify* overrides. A first page replaces newsList and a later page appends to it,
 * and the adapter renders that same list. A failure shows a retry view when nothing is shown yet,
 * or a toast otherwise.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.syvetro.net.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.InformationClickStatusSharedPreference;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager.ResponseListener;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.SubscribeDetailDistRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.recommend.ui.NewsDetailActivity;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeBean;
import com.tortatix.veltavo.ui.subscribe.bean.SubScribeDetailBean;
import com.tortatix.veltavo.ui.subscribe.ui.SubScribeDetailAdapter.ViewHolder;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 专题内容
 */
public class SubScribeDetailFragment extends BaseFragment {
    /**
     * Sent with each request as the page size, in string form.
     */
    public final static String PAGE_SIZE="15";

    /**
     * Argument key for the Serializable SubScribeBean.
     */
    public static String BUNDLE_KEY_BEAN = "SUBSCRIBE_BEAN";

    private static String BUNDLE_KEY_TAG_INDEX = "tagIndex";

    /**
     * Index into tabs and sent with each request. It is read from the arguments in
     * onActivityCreated and falls back to 0 when that fails.
     */
    private int tabIndex;

    @ViewMapping(value = R.id.list_view)
    private PullToRefreshListView refreshListView;

    private ListView listView;
    private SubScribeBean subScribeBean;
    /**
     * This is the same instance the adapter renders, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();

    private LoadingHelper loadingHelper;

    private SubScribeDetailAdapter adapter;

    public static final String TAG_INFO="TAG_INFO";
    public static final String TAG_STRATEGY="TAG_STRATEGY";
    public static final String TAG_EVALUATE="TAG_EVALUATE";

    /**
     * The order matches tabIndex values 0 to 2. Each entry joined with the tag id forms the key
     * used to cancel requests.
     */
    public String [] tabs = {TAG_INFO,
                             TAG_STRATEGY,
                             TAG_EVALUATE,
    };

    /**
     * Puts the tag and tab index into the fragment arguments, which are kept when the fragment is
     * recreated.
     */
    public static SubScribeDetailFragment newInstance(SubScribeBean subScribeBean,int tabIndex)
    {
        SubScribeDetailFragment fragment = new SubScribeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_BEAN, subScribeBean);
        bundle.putInt(BUNDLE_KEY_TAG_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initLoadingHelper()
    {
        // The helper's retry action calls onRetry, which reloads the first page.
        loadingHelper = new LoadingHelper(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), refreshListView);
    }
    
    private void initListeners()
    {
        // BOTH allows pulling down to reload from the start and pulling up to fetch the next page.
        refreshListView.setMode(Mode.BOTH);
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestList(false);
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // A second tap that arrives too soon after the first is ignored.
                if (ViewUtil.isFastDoubleClick())
                    return;
                
                ViewHolder vh = (ViewHolder) view.getTag();
                if(vh != null) {
                	if (vh.news != null) {
                		// Records the click for the current user (an empty id when logged out) and
                		// greys the title and time at once. The adapter applies its own read
                		// colour on the next bind.
                		InformationClickStatusSharedPreference.getInstance(activity).recordClick(vh.news, UserManager.getInstance(activity).getUser()==null?"":UserManager.getInstance(activity).getUser().getUid());
                		int clickColor = Color.parseColor("#d1d1d1");
                		vh.title.setTextColor(clickColor);
                		vh.timeText.setTextColor(clickColor);
                		startActivity(NewsDetailActivity.createIntent(activity, vh.news.news_id,vh.news.tagid));
                	}
				}
                
            }
            
        });
    }
    
    final void onRetry()
    {
        loadFirstPage();
    }
    
    private void readArguments()
    {
        // The bean is reset first, so a missing or unreadable argument leaves it null, and then
        // requestList and loadFirstPage do nothing.
        subScribeBean = null;
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            try{
                subScribeBean = (SubScribeBean) bundle.getSerializable(BUNDLE_KEY_BEAN);
            }catch(Exception e){
                
            }
            
        }
    }

    private void initListView()
    {
        listView = refreshListView.getRefreshableView();
        // A fully transparent cache hint stops ListView from painting a solid colour behind rows
        // while scrolling.
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        adapter = new SubScribeDetailAdapter(activity);
        adapter.setNewsBeans(newsList);
        listView.setAdapter(adapter);
    }
    
    
    
    
    /**
     * 请求文章列表
     */
    public void requestList( final boolean refresh) {
        if (subScribeBean!=null) {
            // The cursor is the id of the last loaded item. With items a, b and c, the next page
            // is requested from c. An empty list gives null.
            String from = newsList.size()>0?newsList.get(newsList.size()-1).news_id:null;

            // A refresh always starts from the beginning and ignores the cursor.
            String fromRequest = refresh ? null : from;
            BaseRequest request = new SubscribeDetailDistRequest(activity,subScribeBean.fid,tabIndex,fromRequest,PAGE_SIZE)
                    .setListener(new ResponseListener<SubScribeDetailBean>() {

                        @Override
                        public void onSuccess(ResultBean<SubScribeDetailBean> resultBean,
                                      String key, boolean hitCache, boolean shouldRequestAgain) {

                            // A refresh replaces the list through notifyFirstPageSuccess. A
                            // next-page load appends to it through notifySuccess.
                            if(refresh){
                                notifyFirstPageSuccess(Parsing.SUBSCRIBE_DETAIL_LIST, resultBean.getResult(), key, hitCache, shouldRequestAgain, false, null);
                            } else {
                                notifySuccess(Parsing.SUBSCRIBE_DETAIL_LIST, resultBean.getResult(), key, hitCache, shouldRequestAgain, null);
                            }


                        }

                        @Override
                        public void onFailure(ResultBean<SubScribeDetailBean> resultBean) {
                            notifyFailed(Parsing.SUBSCRIBE_DETAIL_LIST, resultBean.getMessage(), true, false, resultBean.getCode(), null);
                        }
                    });

            // The headers are built from the request's own query before it is executed.
            request.setHeaders(request.buildHeaders(request.getQuery())).execute();
        }
    }

    /**
     * Cancels pending requests of the other tabs for this tag and returns the current tab name;
     * subScribeBean must be non-null. For example, tabIndex 1 cancels TAG_INFO+fid and
     * TAG_EVALUATE+fid and returns TAG_STRATEGY.
     */
    public String getCurrentTab(){
        String current = tabs[tabIndex];

        for (String tab : tabs){
            if (!tab.equals(current)){
                cancelAllRequest((Object) (tab + subScribeBean.fid));
            }
        }

        return current;
    }

    public void loadFirstPage(){
        if( subScribeBean!=null){
            loadingHelper.setLoading(false);
            requestList( true);
        }

    }

    public void refreshData() {
        requestList( true);
    }

    public String getFid(){
        return subScribeBean==null?"":subScribeBean.fid;
    }
    
    public void finishRefreshAnimation(){
        // The mode is switched to pull-from-start for setRefreshing, and then both directions are
        // restored.
        refreshListView.setMode(Mode.PULL_FROM_START);
        refreshListView.setRefreshing();
        refreshListView.setMode(Mode.BOTH);
    }

    @Override
    public void notifyFailed(Parsing parsing, String data,
                             boolean shouldToast, boolean needClearValue, int code, Object extra) {
        // Reading subScribeBean.tag needs a bean. That holds here because requests are only sent
        // when one is set.
        Log.e("SubScribeDetailFragment", "notifyFailed="+subScribeBean.tag);
        // Callbacks can arrive after the activity is gone, and then nothing is touched.
        if (!isActivityAlive()) {
            return;
        }
        // Stops the pull indicator, whichever direction started it.
        if(refreshListView.isRefreshing()){
            refreshListView.onRefreshComplete();
        }
        // With nothing on screen, the error becomes a retry view with its code. Otherwise the
        // loaded items stay and the message is shown as a toast.
        if (this.newsList.size() == 0) {
            loadingHelper.showRetryWithCode(data, code);
        } else {
            showToast(data);
        }
    }

    @Override
    public void notifyFirstPageCacheMissHit(Parsing parsing,
                                            boolean fromDb, boolean fromMemory, boolean haveShowDataFromDb, Object extra) {
        Log.e("SubScribeDetailFragment", "notifyFirstPageCacheMissHit="+extra+",fid="+subScribeBean.tag);
        if (!isActivityAlive()) {
            return;
        }
        // There is no cached first page. The network is used when available; otherwise a failure
        // is reported with code -4 and the no-network text.
        if (NetworkUtil.getInstance(activity).isNetworkAvailable()) {
            refreshData();
        } else {
            notifyFailed(Parsing.SUBSCRIBE_DETAIL_LIST,getString(R.string.common_nonet), true, false, -4, extra);
        }
    }

    @Override
    public void notifyFirstPageSuccess(Parsing parsing, Object data,
                                       String dataString,
                                       boolean fromDb, boolean hitDb,
                                       boolean fromNet, Object extra)
    {
        Log.e("SubScribeDetailFragment", "notifyFirstPageSuccess="+extra+",fid="+subScribeBean.tag);
        if (!isActivityAlive()) {
            return;
        }
        loadingHelper.showContent();
        // A first page replaces everything shown. It is cleared in place because the adapter
        // shares this list.
        newsList.clear();
        refreshListView.onRefreshComplete();
        SubScribeDetailBean bean = (SubScribeDetailBean) data;
        // A non-empty page is shown and paging is enabled again. An empty page leaves the
        // just-cleared list empty, so the no-data retry view appears.
        if (bean.newsList != null && bean.newsList.size() > 0)
        {
            newsList.addAll(bean.newsList);
            refreshListView.setNoMore(false);
        }
        else if(newsList.size()==0)
        {
            loadingHelper.showRetryWithCode(getString(R.string.common_nodata), 0);
        }
        else
        {
            refreshListView.setNoMore(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyFirstPageSuccessAndShuldRequestNet(Parsing parsing,
                                                         Object data, String dataString, boolean isMemoryCached,
                                                         boolean isDbCached, boolean fromNet, Object extra) {

        Log.e("SubScribeDetailFragment", "notifyFirstPageSuccessAndShuldRequestNet="+extra+",fid="+subScribeBean.tag);
        if (!isActivityAlive()) {
            return;
        }
        // Shows the cached first page right away and replaces whatever was listed.
        newsList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SubScribeDetailBean bean = (SubScribeDetailBean) data;
        if (bean.newsList != null && bean.newsList.size() > 0)
        {
            newsList.addAll(bean.newsList);
            loadingHelper.showContent();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty cache triggers a direct refresh request. In every case the list is then put
        // into the refreshing state.
        if(newsList.size()==0)
        {
            refreshData();
        }
        refreshListView.setRefreshing();
    }

    @Override
    public void notifySuccess(Parsing parsing, Object data,
                              String dataString, boolean fromDb, boolean hitDb,
                              Object extra) {
        Log.e("SubScribeDetailFragment", "notifySuccess="+extra);
        if (!isActivityAlive()) {
            return;
        }
        // Appends a later page. For example, 15 shown plus 15 returned gives 30. An empty page
        // marks the end with setNoMore(true) when items are already shown, or shows the no-data
        // retry view when none are.
        loadingHelper.showContent();
        refreshListView.onRefreshComplete();
        // Only SUBSCRIBE_DETAIL_LIST results change the list. Other kinds only stop the refresh
        // animation.
        switch (parsing) {
            case SUBSCRIBE_DETAIL_LIST:
                
                SubScribeDetailBean bean = (SubScribeDetailBean) data;
                if (bean.newsList != null && bean.newsList.size() > 0) {
                    newsList.addAll(bean.newsList);
                    refreshListView.setNoMore(false);
                }else if(newsList.size()==0)
                {
                    loadingHelper.showRetryWithCode(getString(R.string.common_nodata), 0);
                }  
                else
                {
                    refreshListView.setNoMore(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // A missing argument bundle throws here, and the first tab is used instead.
            tabIndex = getArguments().getInt(BUNDLE_KEY_TAG_INDEX);
        }
        catch (Exception e)
        {
            tabIndex = 0;
        }
        try
        {
            // Registration can throw, for example when the fragment is already registered. The
            // error is logged and setup continues.
            EventBus.getDefault().register(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The order matters: the helper and the bean must exist before onRetry, and initListView
        // sets listView before initListeners uses it.
        initLoadingHelper();
        readArguments();
        initListView();
        initListeners();
        onRetry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent. mapViews then fills the @ViewMapping fields, such as
        // refreshListView, from this view.
        View view = inflater.inflate(R.layout.fragment_subscribe_detail, null);
        ViewMappingUtil.mapViews(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Undoes the registration made in onActivityCreated, then cancels pending requests for
        // this tag under all three tab keys.
        EventBus.getDefault().unregister(this);

        if (subScribeBean != null)
        {
            for (String tab : tabs){
                cancelAllRequest((Object) (tab + subScribeBean.fid));
            }
        }
    }

    /**
     * Clearing the click history only needs a rebind, because the adapter reads the read state on
     * every getView.
     */
    public void onEventMainThread(ActionEvent event)
    {
        switch (event.getType())
        {
            case CLICK_HISTORY_CLEAR:
                if (null != adapter)
                {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores tabIndex under its own key; the unary plus leaves the value unchanged.
        // onActivityCreated reads the tab from the arguments, not from this bundle.
        outState.putInt("mCurrentTabIndex",+tabIndex);
        super.onSaveInstanceState(outState);
    }

}
