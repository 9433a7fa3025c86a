/*
 * Shows a news article in a pull-to-refresh WebView, fetching one page of the article at a time
 * with signed requests. Every request result goes through notifySuccess or notifyFailed, which
 * branch on the Parsing kind. A detail result sets page count, comment count and favourite state,
 * then starts NewsDetailHtmlAsyncTask to build HTML for the WebView; NewsDetailWebViewClient sets
 * loadFinished after the first render, and that flag gates favouriting, the error screen and
 * sub-title parsing. Favourites go to the local database when logged out and to a CollectRequest
 * when logged in, while comments need a login and are retried once LoginActivity returns. Page
 * picks arrive as EventBus events from PageHelper, and image-loaded callbacks reach page
 * JavaScript through NewsDetailMessageHandler.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.net.NetworkUtil;
import com.syvetro.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.UniversalImageManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.CollectRequest;
import com.tortatix.veltavo.net.api.NewsDetailRequest;
import com.tortatix.veltavo.net.api.PostCommentRequest;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.recommend.bean.NewsDetail;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;
import com.tortatix.veltavo.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseWebViewActivity implements View.OnClickListener {
    private static final String TAG = "NewsDetailActivity";
    private static final String EXTRA_FROM_COMMENT = "fromComment";
    /**
     * onActivityResult reloads page 1 for this request code, as it does for code 2.
     */
    private static final int REQUEST_COMMENT_LIST = 256;

    /**
     * Leaves the fromComment extra unset, so readIntentExtras reads it as false.
     */
    public static Intent createIntent(Context context, String newsId, String tagId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("tag_id", tagId);
        return intent;
    }

    /**
     * Passing true makes a tap on the comment entry finish this screen instead of opening another
     * comment list.
     */
    public static Intent createIntent(Context context, String newsId, String tagId, boolean fromComment) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("tag_id", tagId);
        intent.putExtra(EXTRA_FROM_COMMENT, fromComment);
        return intent;
    }

    @ViewMapping(R.id.top_container)
    private View topContainer;
    @ViewMapping(R.id.back_img)
    private View backView;
    @ViewMapping(R.id.more_img)
    private View moreView;
    @ViewMapping(R.id.setting_img)
    private View settingView;
    @ViewMapping(R.id.loading_container)
    private View loadingContainer;
    @ViewMapping(R.id.pull_refresh_view)
    PullToRefreshWebView pullToRefreshView;
    @ViewMapping(R.id.page_mask)
    private View pageMask;

    @ViewMapping(R.id.ll_comment_entry)
    private View commentEntry;
    @ViewMapping(R.id.tv_comment_count)
    private TextView commentCountText;
    @ViewMapping(R.id.v_page_indicator)
    private TextView pageIndicator;
    @ViewMapping(R.id.bottom_bar)
    private View bottomBar;
    @ViewMapping(R.id.page_container)
    private View pageContainer;
    @ViewMapping(R.id.page_anchor)
    private View pageAnchor;

    @ViewMapping(R.id.reply_edit)
    EditText commentEdit;
    @ViewMapping(R.id.btn_reply)
    private Button replyButton;
    CommentDialog commentDialog;
    WebView webView;
    private NewsDetailHtmlAsyncTask htmlTask;
    LoadingHelper loadingHelper;
    private PageHelper pageHelper;
    private WebViewTopHelper topHelper;

    /**
     * One-based page number; PageHelper events carry a zero-based index that goToPage converts.
     */
    int currentPage = 1;
    /**
     * Stays 1 until a detail with sub-titles arrives; at 1 or less, pull-up is switched off in
     * applyNewsDetail.
     */
    int pageCount = 1;
    private String newsId = "";
    private String tagId = "";
    private String newsTitle = "", newsUrl = "";
    private int commentCount = 0;
    /**
     * Blocks a second comment-list launch from repeated taps; onResume clears it.
     */
    private boolean commentListOpening = false;
    private boolean favorited = false, fromComment = false;
    private NewsBean newsBean;
    /**
     * Holds the last submitted reply target and text so onActivityResult can post them after a
     * successful login.
     */
    String pendingReplyTo = null;
    String pendingComment = null;
    /**
     * Each instance keeps its own handler, so image-loaded messages go to that instance's
     * WebView.
     */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        imageManager = UniversalImageManager.getInstance(NewsDetailActivity.this);
        readIntentExtras();
        ViewUtil.initWindow(getWindow());
        // Must come before initHandlers, which needs the WebView, and before loadPage, which uses
        // the loading helper.
        initViews();
        initHandlers();
        loadPage(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pageHelper != null && pageHelper.isContainerVisible()) {
            pageHelper.hide();
        }
        if (topHelper != null) {
            topHelper.toggleMenu();
        }
    }

    /**
     * Called on the first detail response, before that response's HTML task runs, so the image
     * flags reflect whatever imageUrls and fullImageUrls hold at that moment.
     */
    private NewsBean buildNewsBean(NewsDetail newsDetail) {
        NewsBean bean = new NewsBean();
        bean.news_id = newsId;
        bean.time = newsDetail.getCreateTime();
        bean.title = newsDetail.getTitle();
        bean.tagid = tagId;
        bean.news_icon = newsDetail.getIcon();
        if (imageUrls != null && imageUrls.size() > 0) {
            bean.has_image = true;
        }
        if (fullImageUrls != null && fullImageUrls.size() > 0) {
            bean.has_vedio = true;
        }
        return bean;
    }

    /**
     * A missing extra yields null, replacing the empty-string defaults.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            newsId = getIntent().getStringExtra("news_id");
            tagId = getIntent().getStringExtra("tag_id");
            fromComment = getIntent().getBooleanExtra(EXTRA_FROM_COMMENT, false);
        }
    }

    /**
     * page is the zero-based index from PageHelper, so index 2 with 5 pages sets currentPage to 3
     * and shows "3/5". Picking the page already shown only hides the picker. Without a network,
     * the page stays unchanged and a toast appears. Any refresh in progress is ended first so the
     * header spinner can start again for the new load.
     */
    private void goToPage(int page) {
        pageHelper.hide();
        if (currentPage != page + 1) {
            NetworkUtil networkUtil = NetworkUtil.getInstance(this);
            if (networkUtil.isNetworkAvailable()) {
                currentPage = page + 1;
                pageIndicator.setText((page + 1) + "/" + pageCount);
                if (pullToRefreshView.isRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                pullToRefreshView.setHeaderRefreshing(true);
                loadPage(currentPage);
            } else {
                toast(R.string.msg_connect_fail);
            }
        }
    }

    /**
     * onClick later parses this comment-count text to decide whether the comment list may open, so
     * it must stay a plain integer.
     */
    private void updatePageInfo(int page, int maxPage, int count) {
        commentCountText.setText(count + "");
        pageIndicator.setText(page + "/" + maxPage);
    }

    /**
     * page is the number the request asked for. Sub-titles are read only before the first render,
     * so the page count comes from the first successful response. The favourite state uses the
     * server flag and, for logged-out users, falls back to whether the news is saved in the local
     * database. The hint text depends on login state.
     */
    private void applyNewsDetail(NewsDetail newsDetail, int page) {
        topHelper.bindData(newsDetail);
        if (newsBean == null) {
            newsBean = buildNewsBean(newsDetail);
        }
        List<String> pageTitles = newsDetail.getSubTitles();
        if (!loadFinished && pageTitles.size() > 0) {
            initPageHelper(pageTitles);
            pageCount = pageTitles.size();
        }
        newsTitle = newsDetail.getTitle();
        newsUrl = newsDetail.getUrl();
        currentPage = page;
        // One page: pull-down only. When pages remain after the current one, the indicator is
        // shown and the footer label is set for pulling to the next page.
        if (pageCount <= 1) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (currentPage < pageCount) {
            pageIndicator.setVisibility(View.VISIBLE);
            pullToRefreshView.getLoadingLayoutProxy().setMode(PullToRefreshBase.Mode.BOTH, getString(R.string.pull_to_refresh_footer_refreshing_label));
        }
        commentCount = newsDetail.getCommentCount();// 评论spit list 的评论数
        updatePageInfo(currentPage, pageCount, commentCount);
        favorited = newsDetail.isFav();
        if (!favorited && !UserManager.getInstance(this).isLoggedIn()) {
            NewsBean bean = DBInstance.getInstance(this).getNews(newsId);
            favorited = (bean != null);
        }
        topHelper.setSettingSelected(favorited);
        if (UserManager.getInstance(this).isLoggedIn()) {
            commentEdit.setHint(R.string.write_something_to_help_others);
        } else {
            commentEdit.setHint(R.string.write_something_to_help_self);
        }
        //调用html解析
        startHtmlTask(newsDetail, currentPage);
    }

    /**
     * Shows a progress dialog that notifySuccess or notifyFailed dismisses. The token is empty
     * when logged out, and the headers are signed over the query together with the token.
     */
    private void postComment(String replyTo, String content) {
        showProgressDialog(getString(R.string.comment_in_progress));
        BaseRequest request = new PostCommentRequest(this, newsUrl, newsTitle, content).setListener(new RequestManager.ResponseListener() {

            @Override
            public void onFailure(ResultBean result) {
                notifyFailed(Parsing.NEWS_COMMENT, result.getMessage(), true, false, result.getCode(), null);
            }

            @Override
            public void onSuccess(ResultBean result, String requestUrl, boolean responseCached, boolean queueRealtime) {
                notifySuccess(Parsing.NEWS_COMMENT, result.getResult(), requestUrl, responseCached, queueRealtime, null);
            }
        });
        String token = "";
        if (UserManager.getInstance(this).isLoggedIn()) {
            token = UserManager.getInstance(this).getUser().getToken();
        }
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), token)).execute();
    }

    /**
     * EventBus registration is tied to creating pageHelper, so it happens at most once and only
     * for articles that list sub-titles; without it, no page events arrive.
     */
    private void initPageHelper(List<String> pageTitles) {
        if (pageHelper == null) {
            pageHelper = new PageHelper(this, pageTitles, pageAnchor);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * View mapping must run first because every helper below uses mapped views, and initWebView
     * must precede the top helper because it sets webView. All three favourite-related top-bar ids
     * route to toggleFavorite.
     */
    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        initLoadingHelper();
        initCommentDialog();
        initWebView();
        topHelper = new WebViewTopHelper(WebViewTopHelper.Type.NEWS, this, topContainer, webView, backView, new WebViewTopHelper.TopClickListener() {
            @Override
            public void onTopClick(int id) {
                switch (id) {
                    case R.id.news_collect:
                    case R.id.news_collect_img:
                    case R.id.settings_button:
                        toggleFavorite();
                        break;
                }
            }
        }, moreView, settingView, true, false);
        topHelper.pauseSettings();
        commentEntry.setVisibility(View.VISIBLE);
        pullToRefreshView.getLoadingLayoutProxy(true, true).setRefreshingLabel(getString(R.string.pull_to_refresh_header_refreshing_label));
    }

    /**
     * The page number is captured and passed as the callback's extra object, so notifySuccess
     * knows which page arrived even if several requests overlap.
     */
    private void loadPage(final int page) {
        loadingHelper.setLoading(loadFinished);
        String token = "";
        if (UserManager.getInstance(this).isLoggedIn()) {
            token = UserManager.getInstance(this).getUser().getToken();
        }
        // 成功监听后续处理
        BaseRequest request = new NewsDetailRequest(this, newsId, page + "", CommonUtil.getPicQuality(this) + "", token)
                .setListener(new RequestManager.ResponseListener<NewsDetail>() {
            @Override
            public void onFailure(ResultBean<NewsDetail> result) {
                // 出错信息回调
                notifyFailed(Parsing.NEWS_DETAIL, result.getMessage(), true, false, result.getCode(), page);
            }

            @Override
            public void onSuccess(ResultBean<NewsDetail> result, String requestUrl, boolean responseCached, boolean queueRealtime) {
                // 成功回调
                notifySuccess(Parsing.NEWS_DETAIL, result.getResult(), requestUrl, responseCached, queueRealtime, page);
            }
        });
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), token)).execute();
    }

    /**
     * The isFinishing checks keep events from touching views of a closing screen. The PAGE_SELECT
     * value is the zero-based page index.
     */
    public void onEventMainThread(ActionEvent<Integer> event) {
        switch (event.getType()) {
            case PAGE_HELPER_SHOW:
                if (isFinishing()) {
                    return;
                }
                pageIndicator.setSelected(true);
                pageMask.setVisibility(View.VISIBLE);
                pageContainer.setVisibility(View.VISIBLE);
                break;
            case PAGE_HELPER_DISMISS:
                if (isFinishing()) {
                    return;
                }
                pageIndicator.setSelected(false);
                pageMask.setVisibility(View.GONE);
                pageContainer.setVisibility(View.GONE);
                break;
            case PAGE_SELECT:
                if (isFinishing()) {
                    return;
                }
                goToPage(event.getValue());
                break;
        }
    }

    /**
     * Cancelling an unfinished earlier task keeps its onPostExecute from running, so an older
     * page's HTML cannot replace a newer one.
     */
    private void startHtmlTask(NewsDetail detail, int page) {
        if (htmlTask != null && (!htmlTask.isCancelled())) {
            htmlTask.cancel(true);
        }
        htmlTask = new NewsDetailHtmlAsyncTask(this, detail, page);
        htmlTask.execute();
    }

    /**
     * The retry action reloads the current page.
     */
    private void initLoadingHelper() {
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(currentPage);
                loadingHelper.setLoading(false);
            }
        });
        loadingHelper.attachTo(LayoutInflater.from(this), loadingContainer);
    }

    /**
     * The draft moves both ways between the inline edit box and the dialog: it is copied in when
     * the dialog shows and copied back when it closes. On submit the text is stored as pending;
     * without a login, the post waits until the login result comes back.
     */
    private void initCommentDialog() {
        commentDialog = new CommentDialog(this, newsId, tagId);
        commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                commentDialog.setCommentText(commentEdit.getText().toString());
            }
        });
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                commentEdit.setText(commentDialog.getText());
            }
        });
        commentDialog.setCommentListener(new CommentDialog.Comment() {
            @Override
            public void onCommentSubmit(String reply, String comment) {
                pendingReplyTo = reply;
                pendingComment = comment;
                if (ensureLoggedIn()) {
                    postComment(reply, comment);
                }
            }
        });
    }

    /**
     * onActivityResult matches request code 10 and posts the pending comment when the result code
     * is 1.
     */
    final boolean ensureLoggedIn() {
        if (!UserManager.getInstance(this).isLoggedIn()) {
            startActivityForResult(LoginActivity.createIntent(this), 10);
            return false;
        }
        return true;
    }

    /**
     * Pull-down reloads the previous page, or page 1 when already on the first. Pull-up loads the
     * next page. On the last page (for example currentPage 3 of 3), pull-up switches the view to
     * pull-from-start only and ends the refresh.
     */
    private void initWebView() {
        webView = pullToRefreshView.getRefreshableView();
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                loadPage(currentPage > 1 ? (currentPage - 1) : 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                if (currentPage >= pageCount) {
                    pullToRefreshView.getLoadingLayoutProxy().setMode(PullToRefreshBase.Mode.PULL_FROM_START, getString(R.string.pull_to_refresh_footer_pull_refreshing_label));
                    pullToRefreshView.onRefreshComplete();
                } else {
                    loadPage(currentPage + 1);
                }
            }
        });
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        WebSettings webSettings = webView.getSettings();
        CommonUtil.setWebViewFontSize(this, webView);
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new NewsDetailWebViewClient(this));
        // 设置渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Image loading pauses on ACTION_SCROLL and resumes on any other event; returning false
        // lets the WebView still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    UniversalImageManager.getInstance(NewsDetailActivity.this).pauseLoading();
                } else {
                    UniversalImageManager.getInstance(NewsDetailActivity.this).resumeLoading();
                }
                return false;
            }
        });
    }

    private void initHandlers() {
        SetOnClickUtil.setClickListeners(this);
        // Bound to the current thread's looper and the WebView created in initViews.
        messageHandler = new NewsDetailMessageHandler(Looper.myLooper(), webView);
    }

    @Override
    protected void markImageLoaded(int position, String fileName) {
        // what 8 carries the position in arg1 and the file name in obj, matching what
        // NewsDetailMessageHandler unpacks.
        Message msg = Message.obtain(messageHandler, 8, position, 0, fileName);
        messageHandler.sendMessage(msg);
    }

    /**
     * Returns true when it closed the page picker, so callers treat the tap or back press as used
     * up.
     */
    private boolean dismissPageHelperIfShowing() {
        boolean dismissed = (pageHelper != null && pageHelper.isContainerVisible());
        if (dismissed) {
            pageHelper.hide();
        }
        return dismissed;
    }

    /**
     * A detail failure zeroes the counters, which also blocks the comment entry, and shows the
     * error screen only before the first render. Comment error code 3045 clears the draft
     * everywhere and shows a comment-deleted message, returning before the generic toast. The
     * generic comment toast falls back to a default message only when the server message is empty.
     * A favourite failure message depends on the current state.
     */
    @Override
    public void notifyFailed(Parsing parsing, String error, boolean shouldReport, boolean isLoadMore, int errorId, Object obj) {
        dismissProgressDialog();
        switch (parsing) {
            case NEWS_DETAIL:
                pullToRefreshView.onRefreshComplete();
                updatePageInfo(0, 0, 0);
                if (!loadFinished) {
                    loadingHelper.showError(this, errorId);
                }
                toastError(error, "");
                break;
            case NEWS_COMMENT:
                if (errorId == 3045) {
                    commentDialog.setCommentText("");
                    commentDialog.dismiss();
                    commentEdit.setText("");
                    toast(R.string.comment_deleted);
                    return;
                }
                toastError(error, (StringUtil.isEmpty(error)) ? getString(R.string.comment_failed) : null);
                break;
            case NEWS_FAV:
                toast(favorited ? R.string.fav_off_fail : R.string.fav_fail);
                break;
            default:
                if (!loadFinished) {
                    loadingHelper.showError(this, -3);
                }
                break;
        }
    }

    /**
     * For NEWS_DETAIL, obj is the Integer page from loadPage. A posted comment clears the draft
     * and raises the shown count locally, for example 4 to 5, without refetching.
     */
    @Override
    public void notifySuccess(Parsing parsing, Object result, String requestUrl, boolean responseCached, boolean queueRealtime, Object obj) {
        dismissProgressDialog();
        switch (parsing) {
            case NEWS_DETAIL:
                applyNewsDetail((NewsDetail) result, (Integer) obj);
                break;
            case NEWS_COMMENT:
                commentDialog.setCommentText("");
                commentDialog.dismiss();
                commentEdit.setText("");
                toast(R.string.comment_success);
                updatePageInfo(currentPage, pageCount, ++commentCount);
                break;
            case NEWS_FAV:
                onFavoriteUpdated();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top helper sees every result before the codes below are checked.
        topHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == 1) {
                    postComment(pendingReplyTo, pendingComment);
                }
                break;
            case 2:
            case REQUEST_COMMENT_LIST:
                reloadFirstPage();
                break;
        }
    }

    /**
     * The page indicator toggles the picker, and a tap while it is open just closes it. The
     * comment entry finishes the screen when it was opened from a comment list. Otherwise it opens
     * the list only if the parsed count is above 0 and no launch is already pending. The reply
     * controls open the comment dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_page_indicator:
                if (pageCount == 0) {
                    return;
                }
                if (dismissPageHelperIfShowing()) {
                    return;
                }
                if (pageHelper != null) {
                    pageHelper.showAtPage(currentPage);
                }
                break;
            case R.id.tv_comment_count:
            case R.id.ll_comment_entry:
                if (dismissPageHelperIfShowing()) {
                    return;
                }
                if (fromComment) {
                    finish();
                    return;
                }
                String commentsText = commentCountText.getText().toString();
                if (commentListOpening || StringUtil.isEmpty(commentsText) || Integer.parseInt(commentsText) <= 0) {
                    return;
                }
                commentListOpening = true;
                startActivityForResult(NewsCommentListActivity.getStartIntent(this, newsId, tagId, newsTitle, newsUrl), REQUEST_COMMENT_LIST);
                break;
            case R.id.page_mask:
                dismissPageHelperIfShowing();
                break;
            case R.id.page_container:
                dismissPageHelperIfShowing();
                break;
            case R.id.btn_reply:
            case R.id.reply_edit:
                if (dismissPageHelperIfShowing()) {
                    return;
                }
                commentDialog.prepareNewComment();
                break;
        }
    }

    /**
     * Sends the current favorited state with the news id. It is reached only from toggleFavorite's
     * logged-in branch, so getUser() is read without its own login check.
     */
    private void collectNews() {
        showProgressDialog(getString(R.string.fav_in_progress));
        BaseRequest request = new CollectRequest(this, favorited, newsId).setListener(new RequestManager.ResponseListener() {

            @Override
            public void onFailure(ResultBean result) {
                notifyFailed(Parsing.NEWS_FAV, result.getMessage(), true, false, result.getCode(), null);
            }

            @Override
            public void onSuccess(ResultBean result, String requestUrl, boolean responseCached, boolean queueRealtime) {
                notifySuccess(Parsing.NEWS_FAV, result.getResult(), requestUrl, responseCached, queueRealtime, null);
            }
        });
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(this).getUser().getToken())).execute();
    }

    /**
     * Ignored until the first render. Logged-out users have the database updated and the state
     * flipped at once; logged-in users have the state flipped only after the server succeeds. The
     * analytics event is sent either way.
     */
    final void toggleFavorite() {
        if (!loadFinished) {
            return;
        }
        if (!UserManager.getInstance(this).isLoggedIn()) {
            if (favorited) {
                DBInstance.getInstance(this).deleteNews(newsId);
            } else {
                DBInstance.getInstance(this).saveNews(newsBean);
            }
            onFavoriteUpdated();
        } else {
            collectNews();
        }
        UmengAnalyse.onEvent(this, "NEWS_DETAIL_COLLECTION");
    }

    /**
     * Posts the list-update event, then flips favorited, so the icon, toast and statistics all
     * follow the new state.
     */
    private void onFavoriteUpdated() {
        EventBus.getDefault().post(new ActionEvent(ActionType.COLLECTION_NEWS_NEED_UPDATE));
        favorited = !favorited;
        topHelper.setSettingSelected(favorited);
        toast(favorited ? R.string.fav_on_suc : R.string.fav_off_suc);
        updateStatistics();
    }

    /**
     * Only logged-in users' attention counts change, one step up or down depending on the new
     * state.
     */
    private void updateStatistics() {
        if (UserManager.getInstance(this).isLoggedIn()) {
            SettingStatisticsManager statisticsManager = SettingStatisticsManager.getInstance(this);
            if (favorited) {
                statisticsManager.addAttention();
            } else {
                statisticsManager.decrementAttention();
            }
        }
    }

    private void reloadFirstPage() {
        loadPage(1);
    }

    /**
     * Back first closes the page picker; otherwise the top helper handles it. Returning false for
     * back in both cases means super never sees that key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!dismissPageHelperIfShowing()) {
                topHelper.onBackPressed();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the flag lets the comment entry work again after returning from the list; the font
     * size is reapplied on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        commentListOpening = false;
        if (topHelper != null) {
            topHelper.refreshSettings();
        }
        CommonUtil.setWebViewFontSize(this, webView);
    }
}
