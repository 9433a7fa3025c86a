/*
 * Shows the paged list of trades in a pull-to-refresh list, with a header line for the total and
 * floating sell, buy and exchange buttons. onCreateView inflates and binds the layout.
 * onActivityCreated then sets up the loading overlay, the list and its listeners in that order,
 * and requests the first page. Each loaded page either replaces the rows (page 1) or extends them,
 * and updatePullLabels sets the pull texts and turns off pulling up on the last page.
 * checkThreadTypes and checkLogin gate publishing; onActivityResult resumes publishing after login
 * or reloads the list when a later screen returns OK.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvetro.ui.ToastManager;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.api.DealListRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.trade.adapter.DealListAdapter;
import com.tortatix.veltavo.ui.trade.bean.DealListResult;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;

import java.util.ArrayList;
import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 交易界面
 */
public class DealFragment extends BaseFragment {

    /**
     * This is also set as the header view's tag in initHeader.
     */
    protected static final String TAG = "DealFragment";
    @Bind(R.id.title_text)
    TextView mTitleTextView;// 标题的文字
    @Bind(R.id.search_btn)
    ImageView mSearchButton;// 搜索按钮
    @Bind(R.id.list_layout)
    PullToRefreshListView mPullToRefreshView;// 下拉刷新列表
    @Bind(R.id.multiple_actions)
    FloatingActionsMenu menuMultipleActions;
    @Bind(R.id.action_sell)
    FloatingActionButton floatingActionSellButton;// 我要卖
    @Bind(R.id.action_buy)
    FloatingActionButton floatingActionBuyButton;// 我要买
    @Bind(R.id.action_change)
    FloatingActionButton floatingActionChangeButton;// 我要换

    private View headerView;// list的头view
    TextView sumText;// 交易总数文字
    private Context context;// 上下文
    private DealListAdapter adapter;// 交易列表适配器
    private ListView listView;// 列表
    /**
     * Built in initLoading around the pull-to-refresh list and passed to every request that
     * loadDeals makes.
     */
    LoadingHelper loadingHelper;// 遮罩
    LoadingLayoutProxy loadingProxy;// PullToRefreshListView下拉刷新所属封装类

    ArrayList<ThreadType> threadTypes;// 帖子分类列表
    /**
     * Passed to PublishDealActivity as the mode when publishing resumes after a login result.
     */
    int publishType = 1;// 最后按下的发布按钮的类型，登录后按它发布

    /**
     * Taken from each response, not from the page asked for; a value of 1 marks a fresh first
     * page.
     */
    long currentPage = 0; // 交易列表页面的当前页
    /**
     * Filled by onDealsLoaded and given to the adapter in initList; it is cleared only when page 1
     * arrives.
     */
    List<SearchThread> subjectList = new ArrayList<>();// 用以填充到列表项的交易列表数据

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.f_trade, container, false);

        // Binding here makes the fields usable in onActivityCreated, which runs later and
        // dereferences them.
        ButterKnife.bind(this, layout);

        return layout;
    }

    /**
     * 初始化加载样式
     */
    private void initLoading() {
        loadingHelper = new LoadingHelper(new DealFragment$RetryClickListener(this));
        // Attaches the overlay to the pull-to-refresh list; the same helper is then passed to each
        // DealListRequest.
        loadingHelper.attachTo(LayoutInflater.from(activity), mPullToRefreshView);
    }

    /**
     * 初始化帖子列表
     */
    private void initList() {
        initHeader();
        mTitleTextView.setText(R.string.trade_text_2);// 标题栏文字

        listView = mPullToRefreshView.getRefreshableView();
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        // Uses context, so onActivityCreated must set it before it calls initList.
        adapter = new DealListAdapter(context);
        adapter.setThreads(subjectList);
        // The header is added before setAdapter, which older ListView versions require; once it is
        // in place, row positions count the header as position 0.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化列表首部视图
     */
    private void initHeader() {
        headerView = View.inflate(activity, R.layout.item_trade_deal_list_head, null);
        headerView.setTag(TAG);
        sumText = (TextView)(headerView.findViewById(R.id.sum_text));
        // Stays hidden until updateSum receives a non-negative total.
        sumText.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = activity;

        initLoading();// 遮罩
        initList();// 帖子列表
        initListeners();// 监听器
        // The first request asks for page 0; the page number in the response decides whether the
        // list is cleared.
        loadDeals(0);// 加载数据
    }

    /**
     * 获取帖子分类是否成功
     * @return 帖子分类是否成功
     */
    final boolean checkThreadTypes() {
        // 只有帖子分类获取成功的情况下才可以进行下一步
        boolean b;
        // A null or empty list shows an error toast and blocks the next step.
        if (threadTypes == null || threadTypes.isEmpty()) {
            ToastManager.getInstance(activity).show(getString(R.string.net_request_data_error), false);
            b = false;
        }
        // 帖子分类获取成功，可以进行下一步
        else {
            b = true;
        }
        return b;
    }

    /**
     * 是否登陆
     * @return 是否登陆
     */
    final boolean checkLogin() {
        boolean b;
        if (!UserManager.getInstance(activity).isLoggedIn()) {
            // Request code 10 is the one onActivityResult checks to resume publishing after the
            // login screen closes.
            startActivityForResult(LoginActivity.createIntent(activity), 10);
            b = false;
        }
        // 已登录，可以进行下一步
        else {
            b = true;
        }
        return b;
    }

    private void initListeners() {
        // BOTH lets the user pull down to refresh and pull up for the next page; updatePullLabels
        // narrows this on the last page.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshView.setOnRefreshListener(new DealFragment$RefreshListener(this));
        listView.setOnTouchListener(new DealFragment$MenuCollapseTouchListener(this));
        listView.setOnItemClickListener(new DealFragment$DealClickListener(this));
        floatingActionSellButton.setOnClickListener(new DealFragment$SellClickListener(this));
        floatingActionBuyButton.setOnClickListener(new DealFragment$BuyClickListener(this));
        floatingActionChangeButton.setOnClickListener(new DealFragment$ExchangeClickListener(this));
        mSearchButton.setOnClickListener(new DealFragment$SearchClickListener(this));
    }

    /**
     * 加载交易列表内容
     * @param page 页码
     */
    void loadDeals(long page) {
        // The response goes to DealFragment$DealListResponseListener, with toasts enabled and
        // loadingHelper passed along.
        new DealListRequest(activity, loadingHelper, page)
                .setListener(new DealFragment$DealListResponseListener(this))
                .setShowToast(true)
                .execute();
    }

    /**
     * 交易列表加载完毕
     * @param resultBean 返回的交易列表
     */
    void onDealsLoaded(ResultBean<DealListResult> resultBean) {
        currentPage = resultBean.getResult().getCurrentPage();
        // Page 1 starts over: the old rows are cleared and pulling up is enabled again, because an
        // earlier last page may have switched it off.
        if (currentPage == 1) {
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            subjectList.clear();
        }
        // A null page of rows adds nothing, but the adapter and labels below are still refreshed.
        if (resultBean.getResult().getSubjectList() != null) {
            subjectList.addAll(resultBean.getResult().getSubjectList());
        }
        // adapter stays null until initList runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updatePullLabels(resultBean.getResult());
    }

    /**
     * 刷新滚动状态
     * @param dealListResult 交易列表
     */
    private void updatePullLabels(DealListResult dealListResult) {
        if (dealListResult != null) {
            // 刷新
            // 下拉刷新标题
            mPullToRefreshView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_distance_text));
            // 松开刷新标题
            mPullToRefreshView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.refresh_loose_text));
            // 正在刷新标题
            mPullToRefreshView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_loading));

            // 加载更多
            // 若是已经是最后一页,屏蔽上拉刷新
            if (currentPage >= dealListResult.getTotalPage()) {
                // With currentPage 5 and totalPage 5, or any currentPage above totalPage, the
                // pull-up labels show the end text and the mode drops to pull-from-start only.
                mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_end));
                mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_end));
                mPullToRefreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
                // Only pulling down remains, so the list can't be pulled up again until a page-1
                // response restores BOTH.
                mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // 若是不是最后一页,上拉加载下一页的标题
            else {
                // With currentPage 2 of 5, both labels are formatted with 3, the next page number.
                mPullToRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(String.format(getString(R.string.pull_up_to_trade_refresh_later), currentPage + 1));
                // 松开加载下一页的标题
                mPullToRefreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(String.format(getString(R.string.trade_refresh_loose_text), currentPage + 1));
            }
        }
    }

    /**
     * 更新交易列表下面的文字
     * @param resultBean 交易列表
     */
    void updateSum(ResultBean<DealListResult> resultBean) {
        // A negative total hides the line, while zero and above are shown; for example, 12 becomes
        // the text "12" inside trade_sum_text.
        if (resultBean.getResult().getSum() < 0) {
            sumText.setVisibility(View.GONE);
        } else {
            sumText.setVisibility(View.VISIBLE);
            sumText.setText(String.format(getString(R.string.trade_sum_text), "" + resultBean.getResult().getSum()));
        }
    }

    /**
     * 跳转带进带出数据处理
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登陆成功且已选取好帖子分类，跳转到发布交易页面
        if (requestCode == 10) {
            // Only result code 1 from login continues; both checks run again, and the publish page
            // opens in the mode of the button that asked for the login.
            if (resultCode == 1 && checkThreadTypes() && checkLogin()) {
                // Request code 3 leads to the reload branch below when publishing returns OK.
                startActivityForResult(PublishDealActivity.createIntent(activity, publishType, threadTypes), 3);
            }
        }
        // 发布帖子成功, 刷新帖子列表
        else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // 刷新帖子列表
                loadDeals(0);
            }
        } else if (requestCode == 4) {
            // Request code 4 gets the same reload from page 0 on an OK result.
            if (resultCode == Activity.RESULT_OK) {
                // 刷新帖子列表
                loadDeals(0);
            }
        }
    }
}
