/*
 * Shows one game news item as an HTML page in a WebView. onCreate reads the game and news ids from
 * the hosting activity's intent. onCreateView binds the views, sets up the header and the WebView,
 * and starts the request. On success the response's item and list are turned into HTML by
 * HtmlUtils and loaded into the WebView; on failure a toast shows the error text. Page scripts can
 * call back through WebAppInterface to open another item in NewsDetailActivity.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GameNewsDetailRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.bean.GameNewsBean;
import com.tortatix.veltavo.ui.game.bean.GameNewsDetailBean;
import com.tortatix.veltavo.ui.recommend.ui.NewsDetailActivity;
import com.tortatix.veltavo.util.HtmlUtils;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class GameNewsDetailFragment extends BaseFragment {

    private final String logTag = "GameNewsDetailFragment";

    @Bind(R.id.game_news_detail_webview)
    WebView webView;

    @Bind(R.id.header_back_btn)
    ImageView backBtn;

    @Bind(R.id.header_title_text)
    TextView titleText;

    @Bind(R.id.search_btn)
    ImageView searchBtn;

    @Bind(R.id.header_show_more)
    ImageView showMore;

    @BindString(R.string.default_game_news_title)
    String defaultTitle;

    @BindString(R.string.load_data_error)
    String errorText;

    /**
     * Both are -1 when the intent lacks the extra, and that value goes into the request unchanged.
     */
    private int gameId;
    private int newsId;

    LoadingHelper loadingHelper;


    /**
     * A retry click requests the page again and then clears the helper's loading state.
     */
    private void initLoadingHelper(View contentView) {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                loadingHelper.setLoading(false);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(activity), contentView);
    }

    /**
     * Builds a GameNewsDetailRequest from the stored ids, sets headers derived from its own query,
     * and executes it; the success callback writes into the webView bound in onCreateView.
     */
    final void loadData() {
        BaseRequest request = new GameNewsDetailRequest(activity, gameId, newsId)
                .setListener(new RequestManager.ResponseListener<GameNewsDetailBean>() {
                    @Override
                    public void onFailure(ResultBean<GameNewsDetailBean> result) {
                        ToastManager.getInstance(activity).show(errorText, true);
                    }

                    @Override
                    public void onSuccess(ResultBean<GameNewsDetailBean> result, String requestType, boolean isUseCache, boolean isResultCache) {
                        // The single item and the related list both go into the page HtmlUtils
                        // builds; dataList is a raw List, so its element type is not checked here.
                        GameNewsBean data = result.getResult().getData();
                        List dataList = result.getResult().getDatalist();
                        Log.d(logTag,"data--------->" + data);
                        Log.d(logTag,"dataList--------->" + dataList);

                        String html = HtmlUtils.buildGameNewsPage(activity, data, dataList);
                        webView.loadData(html, "text/html; charset=UTF-8", null);
                    }
                });
        request.setHeaders(request.buildHeaders(request.getQuery()))
                .execute();
    }


    private void setupViews() {
        backBtn.setVisibility(View.VISIBLE);
        titleText.setText(defaultTitle);
        searchBtn.setVisibility(View.GONE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript has to be on for page scripts to reach the veltaVoObj bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Scripts see WebAppInterface under the name veltaVoObj, so renaming it breaks any script
        // that uses that name.
        webView.addJavascriptInterface(new WebAppInterface(activity), "veltaVoObj");
        initLoadingHelper(webView);
    }


    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(logTag,"mId--------->" + gameId);
        Log.d(logTag,"mNewsId--------->" + newsId);
        // Order matters here: views must be bound before setupViews uses them, and the bridge is
        // registered before loadData can put a page into the WebView.
        View view = inflater.inflate(R.layout.fragment_game_news_detail, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        loadData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so both ids are set by the time loadData sends them.
        gameId = activity.getIntent().getIntExtra("game_id", -1);
        newsId = activity.getIntent().getIntExtra("news_id", -1);
    }

    @OnClick(R.id.header_back_btn)
    public void onClick(View v) {
        // Only the back button is wired to this method, and it hands the press to the activity's
        // back handling instead of finishing it.
        switch (v.getId()) {
            case R.id.header_back_btn:
                activity.onBackPressed();
                break;
        }
    }

    public class WebAppInterface {
        Context context;

        public WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void openNewsDetail(String newsId) {
            // The id arrives from the script as a String and is passed on as a String extra under
            // news_id, followed by the slide-in transition.
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("news_id", newsId);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }

    }
}
