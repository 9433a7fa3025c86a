/*
 * Shows the comment list for one news item in a pull-to-refresh WebView and lets the user post new
 * comments or replies. Launch extras fill the news fields, then onCreate asks for the first page
 * through getComments(""). Each network result returns through notifySuccess or notifyFailed,
 * keyed by a Parsing type. A first or refreshed page is built as a whole HTML page on
 * HtmlAsyncTask, while later pages are handed to the page's JavaScript loadComments function. The
 * page calls doQuoteReply to open a reply. mIsInited stays false until the first page finishes
 * loading and changes how loading, errors and paging behave.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.GetCommentsRequest;
import com.tortatix.veltavo.net.api.PostCommentRequest;
import com.tortatix.veltavo.net.api.PostReplyRequest;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.recommend.bean.Comment;
import com.tortatix.veltavo.ui.recommend.bean.CommentResult;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.HtmlUtils;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.util.List;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(value = R.layout.comment_list_activity)
public class NewsCommentListActivity extends NetRequestWarpActivity implements
        View.OnClickListener {

    private static final String TAG = "NewsDetailActivity";

    /** 上一个最新评论的Id **/
    private String mLastCommentId = "";
    /** 当前新闻的Id **/
    private String mNewsId = "";
    /** 当前新闻的Tag标识 **/
    private String mTagId = "";

    /**
     * News title from the launch extras; sent with every get, post and reply request and shown in
     * the news-title header.
     */
    private String mTitle = "";

    /**
     * News URL from the launch extras; passed to every get, post and reply request.
     */
    private String mURL = "";

    /**
     * Offset taken from the latest successful list response, including a pull-down refresh;
     * pull-up sends it as a string, so 20 is requested as "20".
     */
    int mOffset = 0;

    /** 页面是否已加载完成 **/
    boolean mIsInited = false;

    /**
     * Filled from the layout by ViewMappingUtil.mapViews in initViews, so it is null before then.
     */
    @ViewMapping(value = R.id.webview)
    PullToRefreshWebView mRefreshWebView;

    /**
     * The WebView wrapped inside mRefreshWebView, set in initWebView.
     */
    WebView mWebView;

    /** 状态相关帮助类 **/
    LoadingHelper mLoadingHelper;

    /** 评论 **/
    @ViewMapping(value = R.id.comment_test)
    TextView mCommentText;

    /** 评论弹出框 **/
    CommentDialog mCommentDialog;

    // 阅读模式控制面板
    // *********** WebView 顶部阅读模式控制面板 ******************//
    @ViewMapping(value = R.id.model_setting_layout)
    private View mSettingLayout;

    @ViewMapping(value = R.id.font_setting_layout)
    private View mFontSettingLayout;

    @ViewMapping(value = R.id.main_layout)
    private View mMainLayout;

    @ViewMapping(value = R.id.navigation_toolbar)
    private View mTopView;

    /**
     * Built in initViews around the toolbar, the setting panels and mWebView; onResume checks it
     * for null.
     */
    private WebViewTopHelper mTopHelper;

    @ViewMapping(value = R.id.news_title)
    private TextView mNewsTitle;

    /**
     * Holds the latest full-page build; makeHtmlData cancels a running one first, so an older list
     * cannot load after a newer one.
     */
    private HtmlAsyncTask mHtmlAsyncTask;

    // *****************************************//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Extras must be read before initViews, because initViews checks mLastCommentId and the
        // dialog is created with mNewsId and mTagId.
        getIntentData();

        initViews();
        initActions();

        // An empty id asks for the first page; the result arrives in notifySuccess or
        // notifyFailed.
        getComments("");
    }

    private void getIntentData() {

        // A missing extra makes getStringExtra return null, which replaces the "" default; later
        // checks use TextUtils.isEmpty or StringUtil.isEmpty for this.
        Intent intent = getIntent();
        if (intent != null) {
            mNewsId = intent.getStringExtra("news_id");
            mTagId = intent.getStringExtra("tag_id");
            mTitle = intent.getStringExtra("title");
            mLastCommentId = intent.getStringExtra("comment_id");
            mURL = intent.getStringExtra("url");
        }

    }

    /**
     * 设置启动参数
     */
    public static Intent getStartIntent(Context context, String newsId,
                                        String commentId, String tagId, String title, String url) {
        // The comment id is only stored when it is not empty, so a launch without one leaves the
        // news-title header hidden.
        Intent intent = new Intent(context, NewsCommentListActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!StringUtil.isEmpty(commentId)) {
            intent.putExtra("comment_id", commentId);
        }
        return intent;
    }

    public static Intent getStartIntent(Context context, String newsId,
                                        String tagId, String title, String url) {
        // Passes null as the comment id, so no comment_id extra is written.
        return getStartIntent(context, newsId, null, tagId, title, url);
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        // The header with the news title only shows when the activity was opened with a comment
        // id; tapping it opens the news detail in onClick.
        if (!TextUtils.isEmpty(mLastCommentId)) {
            mNewsTitle.setVisibility(View.VISIBLE);
        }

        initLoadingHelper();

        initWebView();

        initCommentDialog();

        // Needs mWebView, so it must run after initWebView.
        mTopHelper = new WebViewTopHelper(WebViewTopHelper.Type.NEWS, this, mTopView, mWebView,
                mSettingLayout, null, null, mFontSettingLayout, false, false);
        mTopHelper.setTitle(getString(R.string.app_comment));
        mTopHelper.setMoreVisible(false);
    }

    private void initActions() {
        // Taps on comment_test and news_title are handled in onClick.
        SetOnClickUtil.setClickListeners(this);
    }

    /**
     * The draft is shared between mCommentText and the dialog only for new comments. Showing the
     * dialog copies the box text in, and dismissing copies it back, so a draft survives closing. A
     * reply always starts empty and is never copied back.
     */
    private void initCommentDialog() {
        mCommentDialog = new CommentDialog(this, mNewsId, mTagId);
        mCommentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (!mCommentDialog.isReply()) {
                    mCommentDialog.setCommentText(mCommentText.getText()
                            .toString());
                } else {
                    mCommentDialog.setCommentText("");
                }
            }
        });

        mCommentDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!mCommentDialog.isReply()) {
                            mCommentText
                                    .setText(mCommentDialog.getText());
                        }
                    }
                });

        mCommentDialog.setCommentListener(new CommentDialog.Comment() {
            @Override
            public void onCommentSubmit(String commentId, String content) {
                // An empty commentId posts a new comment and a non-empty one posts a reply to it,
                // as chosen in postComment.
                postComment(commentId, content);
            }
        });
    }

    private void initLoadingHelper() {
        mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view reloads the first page.
                getComments("");
                mLoadingHelper.setLoading(false);
            }
        });
        mLoadingHelper.attachTo(LayoutInflater.from(this), mMainLayout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = mRefreshWebView.getRefreshableView();

        mRefreshWebView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                        // Pull-down reloads the first page and resets the loading label that
                        // updateView changes to the no-more-data tip after an empty page.
                        mRefreshWebView.getLoadingLayoutProxy().setMode(
                                PullToRefreshBase.Mode.BOTH,
                                getString(R.string.pull_to_load_latest));
                        getComments("");
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                        // The running refresh indicator is ended before the next page is requested
                        // at mOffset.
                        if (mRefreshWebView != null && mRefreshWebView.isRefreshing()) {
                            mRefreshWebView.onRefreshComplete();
                        }
                        getComments(mOffset + "");
                    }
                });
        // Both directions are allowed at first; updateView narrows this to pull-down only when the
        // first load reports at most 10 comments.
        mRefreshWebView.setMode(Mode.BOTH);

        WebSettings webSettings = mWebView.getSettings();

        // 是否支持 DOM storage API
        webSettings.setDomStorageEnabled(false);

        // HTML5 缓存
        webSettings.setAppCacheEnabled(true);

        // 缓存 size
        webSettings.setAppCacheMaxSize(4096000);

        // When external storage gives no cache directory, no app cache path is set.
        if (getExternalCacheDir() != null) {
            webSettings.setAppCachePath(getExternalCacheDir() + "/veltavo/cache/image/");
        }
        // JavaScript is needed both for the loadComments calls and for the page's quote-reply
        // bridge.
        webSettings.setJavaScriptEnabled(true);

        // Pages reach WebAppInterface under the name veltaVoObj. Renaming either side breaks
        // quote-reply.
        mWebView.addJavascriptInterface(new WebAppInterface(this),
                "veltaVoObj");

        // This client handles page completion, load errors and every link tap.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finished load swaps the loading view for the content; from then on
            // mIsInited changes what getComments passes to setLoading, keeps list failures to a
            // toast, and lets later pages be appended through JavaScript.
            if (!mIsInited) {
                mLoadingHelper.showContent();
                mIsInited = true;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Code, description and URL are joined with no separators.
            LogUtils.error(TAG, errorCode + description + failingUrl);
            // A failure while stopping the load is only printed.
            try {
                view.stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug(TAG, "shouldOverrideUrlLoading() origurl: " + url);
            String strippedUrl = HtmlUtils.stripAboutPrefix(url);
            String prefix = "uid://[uid]";
            if (strippedUrl.startsWith(prefix)) {
                // 用户链接格式: uid://[uid]用户Id,用户名
                String uid = strippedUrl.substring(strippedUrl.indexOf(prefix)
                        + prefix.length());

                String[] sids = uid.split(",");
                // Exactly two parts are required, so a name that contains a comma opens nothing;
                // an empty uid is ignored too.
                if (sids.length == 2 && !StringUtil.isEmpty(sids[0])) {
                    User user = new User();
                    user.setUid(sids[0]);
                    String username = sids[1];
                    // java.net.IDN is only present from API level 9.
                    if (Build.VERSION.SDK_INT > 8) {
                        try {
                            // IDN.toUnicode turns an ASCII-compatible encoded name into Unicode;
                            // its bytes in the default charset are then decoded as UTF-8.
                            String toundcode = IDN.toUnicode(username);
                            username = new String(toundcode.getBytes(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.error(TAG, e.getMessage() + " : "+username);
                        }
                    }
                    user.setName(username);
                    // Uid "0" still gets a User built, but no profile is opened.
                    if (!user.getUid().equals("0")) {
                        Intent intent = UserProfileActivity.newIntent(
                                NewsCommentListActivity.this, user);
                        startActivity(intent);
                    }
                }
            }
            return true;
        }
    }

    /**
     * 发表评论或回复某条评论
     */
    final void postComment(final String replyId, String content) {
        // An empty replyId sends a PostCommentRequest and any other value a PostReplyRequest for
        // that comment. Both listeners report back through notifySuccess or notifyFailed as
        // NEWS_COMMENT or NEWS_REPLY.
        BaseRequest request = null;
        String token = "";
        if (StringUtil.isEmpty(replyId)) {
            request = new PostCommentRequest(this, mURL, mTitle, content)
                    .setListener(new RequestManager.ResponseListener() {
                        @Override
                        public void onSuccess(ResultBean result, String msg, boolean isToast, boolean isSingle) {
                            notifySuccess(Parsing.NEWS_COMMENT, result.getResult(), msg, isToast,
                                    isSingle, null);
                        }
                        @Override
                        public void onFailure(ResultBean errorResult) {
                            notifyFailed(Parsing.NEWS_COMMENT, errorResult.getMessage(), true, false, errorResult.getCode(), null);
                        }
                    });

        } else {
            request = new PostReplyRequest(this, mURL, replyId, null, mTitle, content)
                    .setListener(new RequestManager.ResponseListener() {
                        @Override
                        public void onSuccess(ResultBean result, String msg, boolean isToast, boolean isSingle) {
                            notifySuccess(Parsing.NEWS_REPLY, result.getResult(), msg, isToast,
                                    isSingle, null);
                        }
                        @Override
                        public void onFailure(ResultBean errorResult) {
                            notifyFailed(Parsing.NEWS_REPLY, errorResult.getMessage(), true, false, errorResult.getCode(), null);
                        }
                    });
        }
        // The user token is sent only when logged in, otherwise an empty string.
        token = UserManager.getInstance(this).isLoggedIn() ? UserManager.getInstance(this).getUser().getToken() : "";
        // Signed headers are built from the request's query and the token, then the request is
        // executed.
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), token)).execute();

    }

    /**
     * 获取评论列表
     */
    final void getComments(final String commentId) {
        mLoadingHelper.setLoading(mIsInited);
        // An empty commentId fetches the first page; any other value is sent as the paging
        // position. The same value is passed as ext, so updateView can tell a refresh from a next
        // page.
        final BaseRequest request = new GetCommentsRequest(this, mURL, mTitle, commentId)
                .setListener(new RequestManager.ResponseListener<CommentResult>() {
                    @Override
                    public void onSuccess(ResultBean<CommentResult> result, String msg, boolean isToast, boolean isSingle) {
                        // mOffset is saved before the result is shown, so a pull-up made
                        // afterwards continues from this response.
                        mOffset = result.getResult().getOffset();
                        notifySuccess(Parsing.NEWS_COMMENT_LIST, result.getResult(), msg, isToast, isSingle, commentId);

                    }

                    @Override
                    public void onFailure(ResultBean<CommentResult> errorResult) {
                        notifyFailed(Parsing.NEWS_COMMENT_LIST, errorResult.getMessage(), true, false, errorResult.getCode(), commentId);
                    }
                });
        request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance(this).isLoggedIn() ? UserManager.getInstance(this).getUser().getToken() : "")).execute();
    }

    @Override
    public void notifyFailed(Parsing type, String msg, boolean isToast, boolean isSingle, int code, Object ext) {
        // For a list failure, the header spinner stops and the error view is shown only while
        // nothing has loaded yet. Later failures only toast.
        dismissProgressDialog();
        switch (type) {
            case NEWS_COMMENT_LIST:
                mRefreshWebView.setHeaderRefreshing(false);
                if (!mIsInited)
                    mLoadingHelper.showError(this, code);
                toastError(msg, "");
                break;
            case NEWS_COMMENT:
            case NEWS_REPLY:
                // Code 3045 is treated like a saved comment: the draft is cleared in both places
                // and the dialog closes. Other codes toast the message, with app_delete_tip as the
                // fallback when the message is empty.
                if (code != 3045) {
                    String fallbackTip = StringUtil.isEmpty(msg) ? getString(R.string.app_delete_tip) : null;
                    toastError(msg, fallbackTip);
                } else {
                    mCommentDialog.setCommentText("");
                    mCommentDialog.dismiss();
                    mCommentText.setText("");
                    toast(R.string.comment_error_saved);
                }
                break;
            default:
                if (!mIsInited)
                    mLoadingHelper.showError(this, -3);
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing type, Object data, String msg, boolean isToast, boolean isSingle, Object ext) {
        dismissProgressDialog();
        switch (type) {
            case NEWS_COMMENT_LIST:
                mRefreshWebView.setHeaderRefreshing(false);
                CommentResult result = (CommentResult) data;
                updateView(result, (String) ext);
                break;
            case NEWS_COMMENT:
            case NEWS_REPLY:
                // After a post succeeds, the draft is cleared, the header spinner is shown and the
                // first page is reloaded so the new comment appears.
                mCommentDialog.setCommentText("");
                mCommentDialog.dismiss();
                mCommentText.setText("");
                toast(R.string.comment_succeed);
                mRefreshWebView.setHeaderRefreshing(true);
                getComments("");
                break;
            default:
                if (!mIsInited)
                    mLoadingHelper.showError(this, -3);
                break;
        }
    }

    @JavascriptInterface
    private void updateView(CommentResult result, String commentId) {
        // update data
        List<Comment> datas = result.comments;
        // Total is only used on the first load: with 8 comments in total, pull-up is turned off
        // and only pull-down stays.
        int total = result.total;

        if (!TextUtils.isEmpty(mTitle)) {
            mNewsTitle.setText(String.format(getString(R.string.comment_news_details),
                    mTitle));
        }

        // An empty page keeps the current HTML and mLastCommentId and only switches the loading
        // label to the no-more-data tip.
        if (datas == null || datas.size() == 0) {
            mRefreshWebView.getLoadingLayoutProxy().setMode(
                    Mode.PULL_FROM_START, getString(R.string.app_loading_no_merore_data__tip_));
        } else {
            // Set to the id of the last comment in this page.
            mLastCommentId = "" + datas.get(datas.size() - 1).getCommentId();
            if (!mIsInited && total <= 10) {
                mRefreshWebView.setMode(Mode.PULL_FROM_START);
            }

            // A later page, with a non-empty id after the first load, is built as a fragment,
            // escaped and passed as a string literal to the page's loadComments function through a
            // javascript: URL. Any other page rebuilds the whole document off the main thread.
            if (mIsInited && !StringUtil.isEmpty(commentId)) {
                String htmlData = HtmlUtils.buildCommentsHtml(this, datas);
                htmlData = escapeJsString(htmlData);

                htmlData = String.format("javascript:loadComments(\"%s\")", htmlData);

                CommonUtil.loadWebContent(mWebView, htmlData);
            } else {
                makeHtmlData(datas);
            }
        }

        // The hint is updated after every non-failed list response, so it follows the current
        // login state.
        setCommentHint();
    }

    /**
     * Escapes backslash, double quote, CR, LF, U+2028 and U+2029 so the HTML fits inside a
     * double-quoted JavaScript string, where those two characters act as line ends. For example
     * a"b becomes a\"b. The extra 16 chars of capacity leave room for a few escapes.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private void makeHtmlData(List<Comment> datas) {

        // Cancelling with true means a build that is still running never reaches onPostExecute, so
        // it cannot replace the newer list.
        if (mHtmlAsyncTask != null && !mHtmlAsyncTask.isCancelled()) {
            mHtmlAsyncTask.cancel(true);
        }
        mHtmlAsyncTask = new HtmlAsyncTask(datas);
        mHtmlAsyncTask.execute();

    }

    /**
     * 评论文字输入框提示语
     */
    private void setCommentHint() {
        if (UserManager.getInstance(this).isLoggedIn()) {
            mCommentText.setHint(R.string.comment_edit_hint_new);
        } else {
            mCommentText.setHint(R.string.comment_edit_hint_login);
        }
    }

    /**
     * Builds the full comments page in doInBackground off the UI thread; onPostExecute then loads
     * it on the UI thread, which WebView calls require.
     */
    class HtmlAsyncTask extends AsyncTask<List<String>, Void, String> {

        private List<Comment> comments;

        public HtmlAsyncTask(List<Comment> comments) {
            this.comments = comments;
        }

        @Override
        protected String doInBackground(List<String>... params) {
            return buildHtml(params);
        }

        protected String buildHtml(List<String>... params) {
            String imageUrls = HtmlUtils.buildCommentsPage(
                    NewsCommentListActivity.this, comments);

            return imageUrls;
        }

        protected void loadHtml(String imageUrls) {
            // The page is loaded with a null base URL and UTF-8 encoding.
            mWebView.loadDataWithBaseURL(null, imageUrls, "text/html", "UTF-8",
                    null);
        }

        @Override
        protected void onPostExecute(String result) {
            loadHtml(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_test:
                // Opens the dialog for a new comment, not a reply.
                mCommentDialog.prepareNewComment();
                break;
            case R.id.news_title:
                // Opens the news detail with the stored news and tag ids.
                Intent intent = NewsDetailActivity
                        .createIntent(this, mNewsId, mTagId, true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 供网页调用的接口
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * 网页中引用回复某条评论
         */
        @JavascriptInterface
        public void doQuoteReply(final String replyId, final String content) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mCommentDialog.replyTo(replyId, content);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings and font size are applied again on every resume, so changes made while paused
        // take effect.
        if (mTopHelper != null) {
            mTopHelper.refreshSettings();
        }
        CommonUtil.setWebViewFontSize(this, mWebView);

        // A one-time flag: the WebView cache is cleared once and the flag is reset, so later
        // resumes skip it.
        if (AppSettings.enabled) {
            mWebView.clearCache(true);
            AppSettings.enabled = false;
        }
    }
}
