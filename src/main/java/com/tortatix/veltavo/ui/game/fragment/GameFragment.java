/*
 * Game home screen that fetches a home list from the network, shows its platform and type entries
 * in two grids, and opens game lists when a button or entry is tapped. The adapters are created in
 * onCreate, attached to the grids once ButterKnife binds the views in onCreateView, and filled by
 * the request's success callback. onActivityCreated attaches the loading helper before the first
 * request, because the request is built with that helper. The fetched lists are kept in fields so
 * the click handlers can map a grid position back to an entry.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ScrollGridView;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.HomeListRequest;
import com.tortatix.veltavo.ui.BaseActivity;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.GameListActivity;
import com.tortatix.veltavo.ui.game.adapter.GameAdapter;
import com.tortatix.veltavo.ui.game.bean.GameHomeListBean;
import com.tortatix.veltavo.ui.game.bean.HomeListBean;
import com.tortatix.veltavo.util.LogUtils;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameFragment extends BaseFragment {
    private static final String TAG = GameFragment.class.getName();
    /**
     * Shared by every click handler; each handler overwrites it with the intent it is about to
     * start.
     */
    private Intent intent;

    @Bind(R.id.rootView)
    LinearLayout rootView;
    @Bind(R.id.hotgame)
    ImageView hotGameButton;
    @Bind(R.id.newgame)
    ImageView newGameButton;
    @Bind(R.id.tosale)
    ImageView toSellButton;
    @Bind(R.id.platformGridView)
    ScrollGridView platformGridView;
    @Bind(R.id.typeGridView)
    ScrollGridView typeGridView;
    @Bind(R.id.title_text)
    TextView titleText;
    @BindString(R.string.game_first_page)
    String titleString;
    @Bind(R.id.search_btn)
    ImageView searchButton;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * These hold the lists from the last successful response, which are also handed to the
     * adapters. The item-click handlers index them by grid position.
     */
    List<GameHomeListBean> platformList;
    List<GameHomeListBean> typeList;

    GameAdapter platformAdapter;
    GameAdapter typeAdapter;

    LoadingHelper loadingHelper;

    private void setupViews(View view){
        titleText.setText(titleString);
        platformGridView.setAdapter(platformAdapter);
        typeGridView.setAdapter(typeAdapter);
    }

    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the loading helper: reissue the request, then clear the helper's
                // loading flag.
                requestHomeList();
                loadingHelper.setLoading(false);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), rootView);
    }

    final void requestHomeList(){
        BaseRequest request = new HomeListRequest(activity, loadingHelper).setListener(new RequestManager.ResponseListener<HomeListBean>() {
            @Override
            public void onFailure(ResultBean<HomeListBean> bean) {
                // A failure with no bean or an empty message shows nothing; otherwise the server's
                // message is shown as a toast.
                if (bean != null && !TextUtils.isEmpty(bean.getMessage())){
                    ToastManager.getInstance(activity).show(bean.getMessage(), true);
                }
            }
            @Override
            public void onSuccess(ResultBean<HomeListBean> bean, String nowPage, boolean isFinished, boolean tempData) {
                platformList = bean.getResult().getPlatformList();
                typeList = bean.getResult().getTypeList();
                platformAdapter.setBeans(platformList);
                typeAdapter.setBeans(typeList);
                // After both grids are refilled, the scroll view jumps back to the top so the page
                // starts from its first row.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }).setShowToast(true);

        // The query string is logged and then used to build the request headers, so the headers
        // match the query being sent.
        String url = request.getQuery();
        LogUtils.error(TAG, "sign------>" + url);
        request.setHeaders(request.buildHeaders(url)).setShowToast(true).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platformAdapter = new GameAdapter(activity);
        typeAdapter = new GameAdapter(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    @Override
    public void notifySuccess(Parsing result, Object data, String nowPage, boolean isFinished, boolean tempData, Object request) {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is bound by this point. The helper also has to exist before requestHomeList
        // passes it into the request.
        initLoadingHelper();
        requestHomeList();
    }

    @OnClick({R.id.search_btn, R.id.hotgame, R.id.newgame, R.id.tosale})
    public void onClick(View view) {
        // Each button maps to a destination. Search opens the keyword history screen, and the
        // other three open the game list with a type extra of hot, new or release.
        switch (view.getId()) {
            case R.id.search_btn:
                intent = BaseActivity.createIntent(activity, GameHotKeywordHistoryFragment.class);
                activity.startActivity(intent);
                break;
            case R.id.hotgame:
                intent = GameListActivity.createIntent(activity);
                intent.putExtra("type", "hot");
                activity.startActivity(intent);
                break;
            case R.id.newgame:
                intent = GameListActivity.createIntent(activity);
                intent.putExtra("type", "new");
                activity.startActivity(intent);
                break;
            case R.id.tosale:
                intent = GameListActivity.createIntent(activity);
                intent.putExtra("type", "release");
                activity.startActivity(intent);
                break;
        }
        // This runs after the switch for every id, including one that matches no case, so the
        // slide animation is applied whatever was tapped.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @OnItemClick(R.id.platformGridView)
    public void onPlatformItemClick(int position) {
        // The position comes straight from the grid, so platformList must hold the entries the
        // grid shows. The entry's id is sent as a string under platform_id, together with its
        // title.
        GameHomeListBean bean = platformList.get(position);
        intent = GameListActivity.createIntent(activity);
        intent.putExtra("platform_id", String.valueOf(bean.getId()));
        intent.putExtra("title", bean.getTitle());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @OnItemClick(R.id.typeGridView)
    public void onTypeItemClick(int position) {
        // Works like the platform handler, except that the id goes under type_id and is taken from
        // typeList.
        GameHomeListBean bean = typeList.get(position);
        intent = GameListActivity.createIntent(activity);
        intent.putExtra("type_id", String.valueOf(bean.getId()));
        intent.putExtra("title", bean.getTitle());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment no longer holds the destroyed view
        // hierarchy.
        ButterKnife.unbind(this);
    }
}
