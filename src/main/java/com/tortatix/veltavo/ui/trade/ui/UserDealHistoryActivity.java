/*
 * Lists one user's deal posts in a pull-to-refresh list, under that user's name, avatar and deal
 * count. onCreate reads the user from intent extras, then builds the loading helper, views and
 * listeners, and asks for the first page. loadDeals sends a DealHistoryRequest; on success
 * handleResult merges the page into threads, the list the adapter shows, and tracks currentPage so
 * pull-up can fetch the next one. Failures and empty responses go to the loading helper's retry
 * view, whose button reloads currentPage.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.util.StringUtil;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.DealHistoryRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.trade.adapter.DealListAdapter;
import com.tortatix.veltavo.ui.trade.bean.DealListResult;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

/**
 * 个人卖号记录
 */
public class UserDealHistoryActivity extends NetRequestWarpActivity {
    @Bind(R.id.btn_game_back)
    ImageView backButton;
    @Bind(R.id.tv_navbar_title)
    TextView titleText;
    @Bind(R.id.btn_search)
    ImageView searchButton;
    @Bind(R.id.fl_activity_content)
    FrameLayout contentLayout;
    @Bind(R.id.deals_user_picture)
    ImageView avatarView;
    @Bind(R.id.deals_user_username)
    TextView usernameText;
    @Bind(R.id.tv_deals_num)
    TextView dealNumText;
    @Bind(R.id.lv_deal_articles)
    PullToRefreshListView pullToRefreshView;

    LoadingHelper loadingHelper;

    private String userId;
    private String userName;
    private String avatarUrl;
    private User user;
    private ListView listView;
    private DealListAdapter dealListAdapter;

    Activity activity;

    /**
     * Page last reported by the server; pull-up increments it before requesting, and retry reloads
     * it.
     */
    long currentPage = 0;
    /**
     * The same list is handed to dealListAdapter, so rows change only when this list is mutated
     * and the adapter notified.
     */
    List<SearchThread> threads = new ArrayList<SearchThread>();

    public static Intent newIntent(Context context, String uid, String userName, String avatarUrl) {
        Intent intent = new Intent(context, UserDealHistoryActivity.class);
        intent.putExtra("extra_user_id", uid);
        intent.putExtra("extra_user_name", userName);
        intent.putExtra("extra_avatar", avatarUrl);
        return intent;
    }

    /**
     * Page 1 resets the list and re-enables both pull directions, while later pages append. The
     * page-1 check runs before the last-page check, so a single-page result (page 1 of 1) still
     * ends in PULL_FROM_START mode with no-more set.
     */
    private void handleResult(ResultBean<DealListResult> bean) {
        currentPage = bean.getResult().getCurrentPage();
        if (currentPage == 1) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            threads.clear();
        }

        if (bean.getResult().getSubjectList() != null) {
            threads.addAll(bean.getResult().getSubjectList());
        }
        if (dealListAdapter != null) {
            dealListAdapter.notifyDataSetChanged();
        }

        // Equality with totalPage turns off pull-up: for example, page 3 of 3 stops further loads
        // and shows the no-more toast, while page 2 of 3 leaves pull-up on.
        if (currentPage == bean.getResult().getTotalPage()) {
            pullToRefreshView.setNoMore(true);
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            toast(getString(R.string.no_more));
        }
    }

    /**
     * A readable local avatar file wins and returns early, and a null bitmap from decodeFile falls
     * through to the URL. A URL containing noavatar maps to the built-in empty avatar; any other
     * value, including null, goes to Glide with a default placeholder.
     */
    private void showAvatar(User avatarInfo) {
        if (!StringUtil.isEmpty(avatarInfo.getLocalAvatar())) {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarInfo.getLocalAvatar());
            if (bitmap != null) {
                avatarView.setImageBitmap(bitmap);
                return;
            }
        }

        String noAvatar = avatarInfo.getAvatar();
        if (null != noAvatar && noAvatar.contains("noavatar")) {
            avatarView.setImageResource(R.drawable.avatar_null_circle_small);
        } else {
            Glide.with(this)
                    .load(avatarInfo.getAvatar())
                    .centerCrop()
                    .placeholder(R.drawable.avatar_default_circle_small)
                    .dontAnimate()
                    .into(avatarView);
        }
    }

    private void initViews() {
        titleText.setText("");
        searchButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        listView = pullToRefreshView.getRefreshableView();
        listView.setCacheColorHint(Color.parseColor("#00000000"));
        dealListAdapter = new DealListAdapter(this);
        dealListAdapter.setThreads(threads);
        listView.setAdapter(dealListAdapter);

        // 用户信息
        usernameText.setText(userName);
        showAvatar(user);
    }

    private void initListeners() {
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 0, the same page onCreate requests; the list is cleared
                // only if the response reports page 1.
                loadDeals(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment moves the field before the call: after page 2 this requests page
                // 3, and the field stays at 3 even if that request fails, so retry asks for 3
                // again.
                loadDeals(++currentPage);
            }
        });

        // With one header view, tapping position 1 opens threads.get(0).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!ViewUtil.isFastDoubleClick()) {
                    // rows follow the list's header views
                    startActivity(DealDetailActivity.createIntent(activity, threads.get(i - listView.getHeaderViewsCount()).getTid()));
                }
            }
        });
    }

    private void initLoadingHelper() {
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDeals(currentPage);
                loadingHelper.setLoading(false);
            }
        };

        loadingHelper = new LoadingHelper(retry);
        loadingHelper.attachTo(LayoutInflater.from(this), contentLayout);
    }

    @OnClick(R.id.userInfo)
    public void openUserProfile() {
        startActivity(UserProfileActivity.newIntent(this, user));
    }

    /**
     * The parameter shadows the field, so this method never changes currentPage itself; only
     * handleResult and the pull-up listener do. An empty or missing user id closes the screen
     * instead of sending a request.
     */
    public void loadDeals(long currentPage) {

        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        DealHistoryRequest request = new DealHistoryRequest(this, loadingHelper, userId, currentPage);
        request.setListener(new RequestManager.ResponseListener<DealListResult>() {
            @Override
            public void onFailure(ResultBean<DealListResult> errorResultBean) {
                // Both callbacks end the pull animation first, so the list leaves its refreshing
                // state whatever the outcome.
                pullToRefreshView.onRefreshComplete();
                loadingHelper.showRetry(errorResultBean.getMessage());
            }

            @Override
            public void onSuccess(ResultBean<DealListResult> newResultBean, String cachedResult, boolean isFreshData, boolean isSameData) {
                pullToRefreshView.onRefreshComplete();
                if (newResultBean == null || newResultBean.getResult() == null) {
                    loadingHelper.showRetry(newResultBean.getMessage());
                    return;
                }

                // The count comes from the result's sum, shown through the deal_num format string,
                // and is refreshed on every successful page.
                dealNumText.setText(String.format(getString(R.string.deal_num), newResultBean.getResult().getSum()));
                handleResult(newResultBean);
            }
        });
        request.execute();
    }

    @OnClick(R.id.btn_game_back)
    public void goBack() {
        finish();
    }

    public void readIntentExtras() {
        activity = this;
        userId = getIntent().getStringExtra("extra_user_id");
        userName = getIntent().getStringExtra("extra_user_name");
        avatarUrl = getIntent().getStringExtra("extra_avatar");
        // A User is assembled from the extras so that showAvatar and openUserProfile work from the
        // extras alone.
        user = new User();
        user.setUid(userId);
        user.setName(userName);
        user.setAvatar(avatarUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_deal_list);
        ButterKnife.bind(this);
        readIntentExtras();
        initLoadingHelper();
        initViews();
        initListeners();
        loadDeals(currentPage);
    }
}
