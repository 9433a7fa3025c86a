/*
 * Shows one forum thread as server-built pages inside a pull-to-refresh WebView, and lets the user
 * page through it, reply, and favorite it. Every page load goes through requestThreadDetail. The
 * base class calls back into notifySuccess or notifyFailed, and onThreadLoaded then updates the
 * page state, the paging controls and the favorite state before an HtmlAsyncTask renders the
 * posts. currentPage, maxPage, fid, tid and isFavorite are shared by the paging, reply and
 * favorite paths. onCreate must read the intent extras before initViews, because the reply dialog
 * is built from fid and tid.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.ui.ToastManager;
import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.common.UniversalImageManager;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ReplyDialog;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.RequestManager;
import com.tortatix.veltavo.net.api.ForumReplyRequest;
import com.tortatix.veltavo.ui.forum.bean.PostReturnMsgBean;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.ui.forum.ui.post.ForumPostActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.recommend.bean.PostBean;
import com.tortatix.veltavo.ui.recommend.ui.BaseWebViewActivity;
import com.tortatix.veltavo.ui.recommend.ui.WebViewTopHelper;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.SetOnClickUtil;
import com.tortatix.veltavo.util.UmengAnalyse;
import com.tortatix.veltavo.util.ViewMappingUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.activity_forum_detail)
public class ForumDetailActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Used as the request tag, so cancelAllRequest(TAG) drops any thread-detail request still
     * pending before a new one is queued.
     */
    static final String TAG = "ForumDetailActivity";

    /**
     * A RESULT_OK returned for this code reloads the current page in onActivityResult.
     */
    static final int LOGIN_REQUEST_CODE = 2;
    private static final int POST_REPLY_REQUEST_CODE = 1;
    /**
     * A RESULT_OK returned for this code is turned into a CAMERA_PHOTO event on the EventBus.
     */
    private static final int CAMERA_REQUEST_CODE = 64;

    @ViewMapping(R.id.ptr_webview_forum)
    PullToRefreshWebView pullRefreshWebView;

    /**
     * Taken from pullRefreshWebView in initWebView, so it is null until initViews has run.
     */
    WebView webView;

    /**
     * Created in initListeners with the WebView, and fed image-loaded messages from
     * markImageLoaded.
     */
    Handler mainHandler;
    String htmlContent;
    /**
     * Cleared after every thread-detail response; on failure, a true value first makes the top
     * helper sync its state.
     */
    boolean refreshFromTop = false;

    Handler topClickHandler;

    @ViewMapping(R.id.page_selector_bar)
    private View pageSelectorLayout;

    @ViewMapping(R.id.replyer_edit_text)
    EditText replyEditText;

    /**
     * Bound to the same view id as pageEditText; onThreadLoaded uses this reference to cap how
     * many digits can be typed.
     */
    @ViewMapping(R.id.page_edit_number)
    private EditText pageInput;

    @ViewMapping(R.id.top_layout)
    private View topBar;

    @ViewMapping(R.id.default_layout)
    private View bottomBar;

    @ViewMapping(R.id.cptr_header_layout)
    private View replyBar;

    @ViewMapping(R.id.tv_loading)
    private View loadingContainer;

    @ViewMapping(R.id.jump_bar)
    private View pageJumpBar;

    @ViewMapping(R.id.reply_dialog_anchor)
    private View replyDialogAnchor;
    /**
     * Built in initReplyDialog with the fid and tid read from the intent; its target id is
     * replaced once the thread reports its forum.
     */
    ReplyDialog replyDialog;

    LoadingHelper loadingHelper;

    WebViewTopHelper webViewTopHelper;

    /**
     * Holds the last started render task so that a newer load can cancel it.
     */
    private HtmlAsyncTask htmlTask;

	/* ------------------------------ start activity intents ------------------------------ */

    private static final String EXTRA_FORUM_ID = "fid";
    /**
     * Also read by readIntentExtras; createIntent always sets this extra.
     */
    static final String EXTRA_THREAD_ID = "tid";
    /**
     * Added only when a reply id is given; requestThreadDetail then sends it as "pid" to open the
     * page holding that reply.
     */
    static final String EXTRA_POST_ID = "pid";

    /**
     * readIntentExtras overwrites this with the forum extra, which createIntent never sets, so it
     * is usually null until onThreadLoaded fills it from the thread.
     */
    private String fid = ""; // 为空时从ThreadBean里面获取

    String tid = ""; // 帖子ID

    String pid = ""; // 回复参数

    private String threadUrl; // 帖子地址
    private String threadName;

    /**
     * 帖子主题
     */
    private Subject subject;

    /**
     * 跳转帖子详情页面.
     *
     * @param context
     * @param threadId
     */
    public static Intent createIntent(Context context, String threadId) {
        // A null reply id leaves EXTRA_POST_ID unset, so the thread opens at its first page.
        return createIntent(context, threadId, null);
    }

    /**
     * 跳转帖子详情页面.
     *
     * @param context
     * @param threadId Thread ID of the opening forum.
     * @param replyId  If not empty, the opening page will locate the given
     *                 reply.
     */
    public static Intent createIntent(Context context, String threadId, String replyId) {
        Intent intent = new Intent(context, ForumDetailActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, threadId);

        // Empty reply ids are dropped rather than stored as an empty extra.
        if (!StringUtil.isEmpty(replyId)) {
            intent.putExtra(EXTRA_POST_ID, replyId);
        }

        return intent;
    }

	/* ------------------------------ end activity intents ------------------------------ */

	/* ------------------------------ start member variables ------------------------------ */


    @ViewMapping(R.id.cptr_thread_total_reply_count)
    TextView replyCountText;

    /**
     * Tapping this view calls jumpToPage, which reads the number typed in pageEditText.
     */
    @ViewMapping(R.id.cptr_thread_current_page)
    TextView pageCountText;

    @ViewMapping(R.id.page_jump_qy)
    TextView pageJumpText;

    @ViewMapping(R.id.page_edit_number)
    TextView pageEditText;

    @ViewMapping(R.id.top_bar)
    private View topBarView;

    @ViewMapping(R.id.do_reply)
    private ImageView replyButton;

    @ViewMapping(R.id.cptr_current_page_index)
    private TextView pageIndicatorText;

    @ViewMapping(R.id.cptr_previous_page)
    private ImageView prevPageButton;

    @ViewMapping(R.id.cptr_next_page)
    private ImageView nextPageButton;

    /**
     * Visible while the jump bar is hidden, and hidden while it is shown; see showPageJumpPanel
     * and hidePageJumpPanel.
     */
    @ViewMapping(R.id.jump_panel)
    private View pageJumpPanel;

    /**
     * 帖子当前页码
     */
    int currentPage = 1;

    /**
     * 帖子总页码
     */
    int maxPage = 1;

    /**
     * Comes from the server flag; for guests it is also true when the thread is saved in the local
     * database.
     */
    private boolean isFavorite = false;

    /**
     * Passed to WebViewTopHelper in initViews and given this activity.
     */
    private ForumTopClickListener topClickListener = new ForumTopClickListener(this);


    /* ------------------------------ end member variables ------------------------------ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code running during base setup can already use it.
        context = this;
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        // Must run before initViews, because initReplyDialog builds the dialog from fid and tid.
        readIntentExtras();
        initViews();
        initListeners();
    }

    /**
     * Enables each arrow only when a page exists in that direction. With page 1 and max 1 both
     * arrows are off; with page 0 and max 0, as after a failed load, the indicator reads "0/0".
     */
    private void updatePageButtons(int page, int max) {
        prevPageButton.setClickable(page > 1);
        prevPageButton.setEnabled(page > 1);
        nextPageButton.setClickable(page < max);
        nextPageButton.setEnabled(page < max);

        // Clamps the shown page to max, so page 3 with max 2 displays "2/2".
        pageIndicatorText.setText((page > max ? max : page) + "/"
                + max);
    }

    Context context;

	/*-----------------------start thread detail---------------------------*/

    void loadHtml(WebView webView, String html) {
        // A null base URL means the HTML is loaded without an origin for relative links; the
        // content is always treated as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Cancels a still-running render before starting the next one, so an older page's HTML cannot
     * finish after a newer page has started rendering.
     */
    private void startHtmlTask(ThreadBean threadBean) {
        if (htmlTask != null && !htmlTask.isCancelled()) {
            htmlTask.cancel(true);
        }

        htmlTask = new HtmlAsyncTask(this, threadBean);
        htmlTask.execute(new String[0]);
    }

    /**
     * 回帖详情被更新
     *
     * @param threadBean
     * @param page
     */
    private void onThreadLoaded(ThreadBean threadBean, int page) {
        // The subject is built only from the first page that arrives and is then reused, for
        // example when a guest saves a favorite.
        if (subject == null) {
            subject = buildSubject(threadBean);
        }

        // When no forum id came with the intent, the thread's own fid is taken and also given to
        // the reply dialog.
        if (TextUtils.isEmpty(fid)) {
            fid = threadBean.getFid();
            // 再把zone交给对话框处理
            replyDialog.setTargetId(fid);
        }

        // Page state comes from the response rather than from the requested page, so the controls
        // match what the server actually returned.
        currentPage = threadBean.getCurrentPage();
        maxPage = threadBean.getMaxPage();

        threadName = threadBean.getThreadName();
        threadUrl = threadBean.getThreadUrl();
        // Must run after currentPage is updated, because the footer labels are built from
        // currentPage.
        updatePullLabels(threadBean);

        // Limits the jump field to as many digits as maxPage has; with maxPage 125, at most 3
        // digits can be typed.
        if (pageInput != null && maxPage > 0) {
            pageInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(String.valueOf(maxPage).length())
            });
        }

        updatePageButtons(currentPage, maxPage);


	/*
         * Update collection state
	     */
        isFavorite = threadBean.isFav();
        // The server flag is shown first, and then possibly overridden by the local lookup below.
        webViewTopHelper.setSettingSelected(isFavorite);

        // Guests cannot hold a server favorite, so a thread saved through onFavoriteClicked is
        // found in the local DB by tid instead.
        if (!isFavorite) {
            if (!UserManager.getInstance(this).isLoggedIn()) {
                isFavorite = DBInstance.getInstance(this)
                        .getSubject(tid) == null ? false : true;
            }
        }

        webViewTopHelper.setSettingSelected(isFavorite);

        // An empty post list still gets rendered, after a no-data toast.
        if (threadBean.getPostList() == null
                || threadBean.getPostList().size() == 0) {
            toast(R.string.no_data);
        }

        startHtmlTask(threadBean);
    }

    void requestThreadDetail(String threadId, String pid, final int page) {
        // Passing loadFinished shows the full loading state only until the first page has loaded;
        // later loads rely on the pull-to-refresh spinner instead.
        loadingHelper.setLoading(this.loadFinished);
        // Drops older pending detail requests, so rapid paging cannot leave a stale page arriving
        // last.
        cancelAllRequest(TAG);

        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", threadId);

        if (!StringUtil.isEmpty(pid)) {
            params.put("pid", pid);
        }

        // only_author and order come from the top helper's current modes, so changing them there
        // takes effect on the next request.
        params.put("only_author", "" + webViewTopHelper.getMode());

        params.put("pageIndex", "" + page);
        // Pages are always requested ten posts at a time.
        params.put("count", "10");
        params.put("image_size", "" + CommonUtil.getPicQuality(this));

        params.put("order", "" + webViewTopHelper.getSettingMode());

        // The page is passed as the request object, so notifySuccess receives it back as an
        // Integer for onThreadLoaded.
        addRequest(Parsing.THREAD_DETAIL, params,
                new TypeToken<ResultBean<ThreadBean>>() {
                }, 1, TAG, page);
    }

    private void submitReply(String postId, String postReplyText, String attachs) {

        /**
         * 回帖至少10字.
         */
        final int POST_REPLY_CHARACTERS_MINIMUM = 10;

        // Stays 0 if encoding fails, which then makes the check below reject the reply.
        int postCount = 0;

        try {
            // Measures length in bytes, not characters. Ten ASCII letters pass, while with UTF-8
            // each CJK character counts as three bytes, so four such characters (12 bytes) also
            // pass.
            String s = new String(postReplyText.getBytes(), "utf-8");
            postCount = s.getBytes().length;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("post-encode", e.getMessage());
        }

        // A reply that is empty or too short is not sent; only a tip is shown.
        if (!StringUtil.isEmpty(postReplyText)
                && postCount >= POST_REPLY_CHARACTERS_MINIMUM) {
            sendReply(postId, postReplyText, attachs);
        } else {
            toast(R.string.post_reply_tip);
        }
    }

    /**
     * Returns null for a null bean; otherwise the author and timeline come from the first post
     * when the thread has any posts.
     */
    private Subject buildSubject(ThreadBean bean) {
        if (bean != null) {
            Subject subject = new Subject();

            if (bean.getPostList() != null && bean.getPostList().size() > 0) {
                PostBean post = bean.getPostList().get(0);
                subject.setAuthor(post.getUser().getName());
                subject.setTimeline(post.getTimeLine());
            }

            // The thread id is parsed as an int, and an empty tid becomes 0.
            subject.setTid(StringUtil.isEmpty(tid) ? 0 : Integer.valueOf(tid));
            subject.setSubject(bean.getThreadName());
            subject.setViews(bean.getViews());
            subject.setReplies(bean.getReplies());

            return subject;
        }

        return null;
    }

    private void sendReply(String postId, String text, String attachs) {
        String threadId = tid;

        // The dialog stays up until one of the listener callbacks dismisses it.
        showProgressDialog(getString(R.string.sending_post));


        // No forum id is sent with the reply; the thread id is taken from the tid field at the
        // moment of sending.
        new ForumReplyRequest(this,
                null, text, threadId, postId, attachs)
                .setListener(new RequestManager.ResponseListener<PostReturnMsgBean>() {
                    @Override
                    public void onSuccess(
                            ResultBean<PostReturnMsgBean> result,
                            String tag, boolean isFromCache, boolean isUpdateCache) {
                        // A server extMsg is shown as a toast only when it is present.
                        if (result != null
                                && !TextUtils.isEmpty(result.getResult().extMsg)) {
                            ToastManager.getInstance(context)
                                    .show(result.getResult().extMsg, false);
                        }

                        dismissProgressDialog();


                        // Resets the dialog for the next reply, then reloads the first page
                        // without a pid.
                        replyDialog.startReply();
                        replyDialog.hideKeyboard();
                        replyDialog.clearInput();

                        requestThreadDetail(tid, null, 1);
                    }

                    @Override
                    public void onFailure(ResultBean<PostReturnMsgBean> result) {
                        dismissProgressDialog();
                        replyDialog.hideKeyboard();

                        // Only error code 305 clears the typed text; for other failures the input
                        // is kept so it can be sent again.
                        if (result != null && result.getCode() == 305) {
                            replyDialog.clearInput();
                        }
                    }
                }).execute();
    }

    /**
     * Header labels are set the same way every time. Footer labels depend on whether this is the
     * last page: with currentPage 2 and maxPage 5, the footer labels are formatted with page 3.
     */
    private void updatePullLabels(ThreadBean result) {
        if (result != null) {
            pullRefreshWebView.getLoadingLayoutProxy(true, false).setPullLabel(
                    getString(R.string.pull_to_refresh_pull_label));
            pullRefreshWebView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                    getString(R.string.pull_to_refresh_pull_reserved_label));
            pullRefreshWebView.getLoadingLayoutProxy(true, true).setRefreshingLabel(
                    getString(R.string.pull_to_refresh_refreshing_label));
            pullRefreshWebView.getLoadingLayoutProxy(true, true).setLoadingDrawable(
                    getResources().getDrawable(R.drawable.refresh_indicator));
            // Compares against the response's own maxPage; on the last page the footer shows the
            // last-page label and an empty refreshing label.
            if (currentPage >= result.getMaxPage()) {
                pullRefreshWebView
                        .getLoadingLayoutProxy(
                                false, true)
                        .setPullLabel(
                                getString(R.string.pull_to_refresh_pull_last_label));
                pullRefreshWebView
                        .getLoadingLayoutProxy(
                                false, true)
                        .setReleaseLabel(
                                getString(R.string.pull_to_refresh_pull_last_label));
                pullRefreshWebView.getLoadingLayoutProxy(false, true)
                        .setRefreshingLabel("");
            } else {
                pullRefreshWebView
                        .getLoadingLayoutProxy(
                                false, true)
                        .setPullLabel(
                                String.format(
                                        getString(R.string.pull_to_refresh_pull_footer_label),
                                        currentPage + 1));
                pullRefreshWebView
                        .getLoadingLayoutProxy(
                                false, true)
                        .setReleaseLabel(
                                String.format(
                                        getString(R.string.pull_to_refresh_pull_reserved_footer_label),
                                        currentPage + 1));
            }
        }
    }

    /*-----------------------end thread detail---------------------------*/

    private void readIntentExtras() {
        // Missing extras leave these fields null, not empty, which StringUtil.isEmpty and
        // TextUtils.isEmpty checks downstream still handle.
        Intent intent = getIntent();

        if (intent != null) {
            fid = intent.getStringExtra(EXTRA_FORUM_ID);
            tid = intent.getStringExtra(EXTRA_THREAD_ID);
            pid = intent.getStringExtra(EXTRA_POST_ID);
        }
    }


    private void initViews() {

        // Fills every @ViewMapping field; all later init steps read those views.
        ViewMappingUtil.mapViews(this, this);

        initLoadingHelper();

        initReplyDialog();

        initWebView();

        // Needs webView, so it must come after initWebView.
        webViewTopHelper = new WebViewTopHelper(WebViewTopHelper.Type.FORUM, this, topBarView, webView, topBar,
                topClickListener, bottomBar,
                replyBar, true, true);
        webViewTopHelper.setSettingButtonVisible(true);
        webViewTopHelper.setTopBarVisible(true);
    }

    /**
     * The show listener copies any text already typed in the inline edit box into the dialog.
     */
    private void initReplyDialog() {
        replyDialog = new ReplyDialog(this, replyDialogAnchor, fid, tid);
        replyDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                replyDialog.setReplyText(replyEditText.getText().toString());
            }
        });

        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Submissions from the dialog pass through the length check in submitReply before anything
        // is sent.
        replyDialog.setCommentCallback(new ReplyDialog.Comment() {

            @Override
            public void onCommentSubmit(String postId, String postReplyText, String attachs) {
                submitReply(postId, postReplyText, attachs);
            }
        });

        replyDialog.setIconsVisible(true);
    }

    private void initLoadingHelper() {
        // The retry button reloads the current page, keeping the original reply id.
        loadingHelper = new LoadingHelper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestThreadDetail(tid, pid, currentPage);
                loadingHelper.setLoading(false);
            }
        });

        loadingHelper.attachTo(LayoutInflater.from(this), loadingContainer);
    }

    private void initWebView() {

        webView = pullRefreshWebView.getRefreshableView();
        // A pull from the top loads the previous page, never going below page 1; a pull from the
        // bottom loads the next page.
        pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // When the view is in pull-from-end mode, the pull is handled as a pull-up
                // instead.
                if (pullRefreshWebView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    this.onPullUpToRefresh(pullRefreshWebView);
                } else {
                    requestThreadDetail(tid, null, currentPage > 1 ? currentPage - 1 : 1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                // On the last page no request is made, and the spinner is stopped at once.
                if (currentPage >= maxPage) {
                    pullRefreshWebView.onRefreshComplete();
                } else {
                    requestThreadDetail(tid, null, currentPage + 1);
                }
            }
        });

        pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);

        // ////// start set webview settings ///////
        WebSettings webSettings = webView.getSettings();

        webSettings.setDomStorageEnabled(false);
        webSettings.setAppCacheEnabled(true);
        // About 4 MB of app cache, placed under the external cache directory only when one is
        // available.
        webSettings.setAppCacheMaxSize(4096000L);
        if (getExternalCacheDir() != null) {
            String cacheDirPath = getExternalCacheDir()
                    + "/veltavo/cache/image/";
            webSettings.setAppCachePath(cacheDirPath);
        }

        CommonUtil.setWebViewFontSize(this, webView);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        //Flash support
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The second call wins, so plugins run on demand.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // ////// end set webview settings ///////

        webView.addJavascriptInterface(new WebAppInterface(this, this), "veltaVoObj");

        // Pauses image loading while a scroll event is in progress and resumes it on any other
        // event. Returning false lets the WebView still handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                    UniversalImageManager.getInstance(ForumDetailActivity.this).pauseLoading();
                } else {
                    UniversalImageManager.getInstance(ForumDetailActivity.this).resumeLoading();
                }

                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient(this));
    }

    /**
     * Fills in the "current/max" text, shows the jump bar and focuses the number field; the focus
     * listener then raises the keyboard.
     */
    private void showPageJumpPanel() {
        pageJumpText.setText(String.format(getString(R.string.page_jump_qy), currentPage + "/" + maxPage));
        pageJumpBar.setVisibility(View.VISIBLE);
        pageSelectorLayout.setVisibility(View.VISIBLE);
        pageJumpPanel.setFocusable(true);
        pageEditText.requestFocus();
        pageJumpPanel.setVisibility(View.GONE);
    }

    /**
     * An empty field just closes the panel. With maxPage 5, "7" gives the too-large toast, "0" the
     * too-small toast, and "3" closes the panel and loads page 3.
     */
    private void jumpToPage() {
        String pageNum = pageEditText.getText().toString();
        if (StringUtil.isEmpty(pageNum)) {
            hidePageJumpPanel();
        } else {
            if (Integer.valueOf(pageNum) > maxPage) {
                toast(R.string.current_page_larger);
            } else if (Integer.valueOf(pageNum) <= 0) {
                toast(R.string.cannot_decrease_one);
            } else {
                pullRefreshWebView.setRefreshing(true);
                hidePageJumpPanel();
                requestThreadDetail(tid, null, Integer.valueOf(pageNum));
            }
        }
    }

    /**
     * Reverses showPageJumpPanel and also hides the soft keyboard.
     */
    private void hidePageJumpPanel() {
        pageJumpBar.setVisibility(View.GONE);
        pageSelectorLayout.setVisibility(View.GONE);
        pageJumpPanel.setFocusable(false);
        pageJumpPanel.setVisibility(View.VISIBLE);
        CommonUtil.hideSoftInput(pageJumpPanel);
    }

    private void initListeners() {
        SetOnClickUtil.setClickListeners(this);

        pageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtil.showSoftInputIfHidden(ForumDetailActivity.this, pageEditText);
                }
            }
        });

        // Created here, after initViews, so the WebView passed in is already set.
        mainHandler = new MyHandler(Looper.myLooper(), this, webView);

        try {
            // A registration failure is only logged, so the activity still works without
            // reply-success events.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    private void reloadCurrentPage() {
        requestThreadDetail(tid, pid, currentPage);
    }

    /**
     * Flips the local state first, then updates the button, shows the matching toast and adjusts
     * the counters. The posted event lets other screens refresh their favorite lists.
     */
    private void toggleFavoriteState() {
        EventBus.getDefault().post(new ActionEvent<Object>(ActionType.COLLECTION_FORUM_NEED_UPDATE));
        isFavorite = !isFavorite;
        webViewTopHelper.setSettingSelected(isFavorite);
        toast(isFavorite ? R.string.threads_favorite_tip : R.string.threads_favorite_cancel_tip);

        updateStatistics();
    }

    /**
     * Attention counters change only for logged-in users; guest favorites stay local.
     */
    private void updateStatistics() {
        if (UserManager.getInstance(this).isLoggedIn()) {
            SettingStatisticsManager statManager = SettingStatisticsManager
                    .getInstance(this);
            if (isFavorite) {
                statManager.addAttention();
            } else {
                statManager.decrementAttention();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The top helper and the reply dialog see every result before this activity handles it.
        webViewTopHelper.onActivityResult(requestCode, resultCode, intent);
        replyDialog.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results are acted on, and only for the login and camera codes.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case LOGIN_REQUEST_CODE: {
                        reloadCurrentPage();
                        break;
                    }

                    case CAMERA_REQUEST_CODE: {
                        EventBus.getDefault().post(new ActionEvent<Object>(ActionType.CAMERA_PHOTO));
                        break;
                    }

                    default:
                        break;
                }
                break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jump_panel:
            case R.id.jump_bar:
                hidePageJumpPanel();
                break;
            // Does nothing on the last page; otherwise it shows the spinner and loads the next
            // page.
            case R.id.cptr_next_page: {
                if (currentPage < maxPage) {
                    pullRefreshWebView.setRefreshing(true);
                    requestThreadDetail(tid, null, currentPage + 1);
                }
            }
            break;
            case R.id.cptr_current_page_index:
                // The jump panel opens only when the thread has more than one page, but the
                // analytics event is logged on every tap.
                if (maxPage > 1) {
                    showPageJumpPanel();
                }
                //帖子详情，翻页
                UmengAnalyse.onEvent(this, "POST_DETAIL_TURN_PAGE");
                break;
            case R.id.cptr_previous_page: {
                if (currentPage > 1) {
                    pullRefreshWebView.setRefreshing(true);
                    requestThreadDetail(tid, null, currentPage - 1);
                }
            }
            // falls through: the jump panel is hidden as well
            case R.id.cptr_thread_total_reply_count:
                hidePageJumpPanel();
                break;
            case R.id.do_reply: {
                // Guests are sent to login first; a successful login reloads the current page
                // through onActivityResult.
                if (!UserManager.getInstance(this).isLoggedIn()) {
                    startActivityForResult(LoginActivity.createIntent(this), LOGIN_REQUEST_CODE);
                } else {
                    startActivityForResult(ForumPostActivity.createIntent(this,
                            fid, tid, ""), POST_REPLY_REQUEST_CODE);
                }
            }
            break;
            case R.id.cptr_thread_current_page: {
                jumpToPage();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void notifySuccess(Parsing type, Object result, String tag, boolean isFromCache, boolean isUpdateCache, Object requestObject) {
        super.notifySuccess(type, result, tag, isFromCache, isUpdateCache, requestObject);
        switch (type) {
            case THREAD_DETAIL: {
                // The request object is the page given to addRequest in requestThreadDetail.
                onThreadLoaded((ThreadBean) result, (Integer) requestObject);
                refreshFromTop = false;
            }
            break;
            // The state is toggled only after the server confirms, unlike the guest path, which
            // toggles at once.
            case FORUM_THREAD_FAV_COLLECT:
            case FORUM_THREAD_FAV_REMOVE:
                dismissProgressDialog();
                toggleFavoriteState();
                break;
            default:
                break;

        }
    }

    @Override
    public void notifyFailed(Parsing type, String tag, boolean isFromCache, boolean isUpdateCache, int errorCode, Object requestObject) {
        super.notifyFailed(type, tag, isFromCache, isUpdateCache, errorCode, requestObject);
        switch (type) {
            case FORUM_THREAD_FAV_COLLECT:
            case FORUM_THREAD_FAV_REMOVE: {
                dismissProgressDialog();
                // Shows the failure tag text, then a message chosen by the favorite state, which
                // is still unchanged here.
                toast(tag);
                toast(isFavorite ? R.string.threads_favorite_tip_failed : R.string.threads_favorite_cancel_tip_failed);
            }
            break;
            case THREAD_DETAIL: {
                pullRefreshWebView.onRefreshComplete();
                // The retry view is shown only if no page has loaded yet; after that, failures
                // show only a toast.
                if (!this.loadFinished) {
                    loadingHelper.showRetryWithCode(tag, errorCode);
                }
                if (refreshFromTop) {
                    webViewTopHelper.syncState();
                }
                refreshFromTop = false;
                // Disables both paging arrows and shows "0/0" until a load succeeds.
                updatePageButtons(0, 0);
                toastError(tag, "");
            }
            break;
            case FORUM_POST_REPLY: {
                dismissProgressDialog();
                toastError(tag, "");
            }
            break;
            default:
                // Other request failures show the error view only before the first successful
                // load.
                if (!this.loadFinished) {
                    loadingHelper.showError(this, -3);
                }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page on every resume, including the first one right after onCreate,
        // so returning from reply or login screens shows fresh content.
        requestThreadDetail(tid, pid, currentPage);
        if (webViewTopHelper != null) {
            webViewTopHelper.refreshSettings();
        }

        // A flag set elsewhere requests a one-time WebView cache clear, which is then reset here.
        if (AppSettings.enabled) {
            webView.clearCache(true);
            AppSettings.enabled = false;
        }

        CommonUtil.setWebViewFontSize(this, webView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewTopHelper != null) {
            webViewTopHelper.toggleMenu();
        }
        // Matches the registration made in initListeners.
        EventBus.getDefault().unregister(this);
        replyDialog.release();
    }

    /**
     * Invoked by EventBus on the main thread; a successful reply from elsewhere reloads the
     * current page, keeping the reply id.
     */
    public void onEventMainThread(ActionEvent<String> action) {
        switch (action.getType()) {
            case FORUM_REPLY_SUC: {
                reloadCurrentPage();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean actionResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is fully handled by the top helper; false is returned, and the key is not
                // passed on to super.
                webViewTopHelper.onBackPressed();
                break;


            default:
                actionResult = super.onKeyDown(keyCode, event);
                break;
        }
        return actionResult;
    }

    /**
     * Ignored until a page has loaded. Guests toggle at once through the local database using the
     * subject built from the first page; logged-in users send a request and toggle in
     * notifySuccess.
     */
    public void onFavoriteClicked() {
        if (this.loadFinished) {
            if (!UserManager.getInstance(this).isLoggedIn()) {
                if (isFavorite) {
                    DBInstance.getInstance(this).deleteSubject(tid);
                } else {
                    DBInstance.getInstance(this).saveSubject(subject);
                }

                toggleFavoriteState();
            } else {
                Map<String, String> params = new HashMap<String, String>();
                // The thread id is sent under both "tids" and "tid".
                params.put("tids", tid);
                params.put("tid", tid);

                showProgressDialog(getString(R.string.loading));

                addRequest(getFavoriteParsing(), params,
                        new TypeToken<ResultBean<Object>>() {
                        }, 1, null, null);
            }
        }
    }

    /**
     * Chooses remove when the thread is already a favorite and collect otherwise, so one button
     * does both.
     */
    private Parsing getFavoriteParsing() {
        return isFavorite ? Parsing.FORUM_THREAD_FAV_REMOVE : Parsing.FORUM_THREAD_FAV_COLLECT;
    }


    public void pauseTopHelper() {
        if (webViewTopHelper != null) {
            webViewTopHelper.pauseSettings();
        }
    }

    @Override
    protected void markImageLoaded(int index, String url) {
        super.markImageLoaded(index, url);
        // Passes the image index as arg1 and its URL as the message object to the handler, which
        // holds the WebView.
        mainHandler.sendMessage(Message.obtain(mainHandler,
                MyHandler.MSG_UPDATE_IMAGE_URL,
                index, 0, url));
    }

    public void resumeTopHelper() {
        if (webViewTopHelper != null) {
            webViewTopHelper.resumeSettings();
        }
    }

}
