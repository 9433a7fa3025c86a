/*
 * Displays one trade deal thread inside a pull-to-refresh WebView, with a reply dialog and a
 * report menu. onCreate reads the thread id from the launching Intent, builds the views, then
 * requests the thread's first page. showResult stores the paging state and thread URL from a
 * result, updates the pull labels and hands the result to a background HTML task. Replies go
 * through submitReplyChecked, which checks the text before sendReply posts it, and reports go
 * through reportDeal. Responses and most UI events are handled by separate listener objects that
 * receive this activity.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.common.ui.ReplyDialog;
import com.tortatix.veltavo.net.api.DealDeatilRequest;
import com.tortatix.veltavo.net.api.ForumReplyRequest;
import com.tortatix.veltavo.net.api.ReportDealRequest;
import com.tortatix.veltavo.ui.recommend.ui.BaseWebViewActivity;
import com.tortatix.veltavo.ui.recommend.ui.WebViewTopHelper;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;
import com.tortatix.veltavo.util.CommonUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

public class DealDetailActivity extends BaseWebViewActivity {
    private static final String TAG = "DealDetailActivity";

    @Bind(R.id.web_top)
    View topBar;

    @Bind(R.id.top_back)
    ImageView topBack;

    @Bind(R.id.setting_more)
    View settingMoreLayout;

    @Bind(R.id.detail_web_view)
    PullToRefreshWebView refreshWebView;

    @Bind(R.id.top_title)
    TextView topTitle;

    @Bind(R.id.share_page)
    View sharePageLayout;

    @Bind(R.id.comment_text)
    EditText commentText;

    @Bind(R.id.setfont)
    ImageView setFontButton;

    @Bind(R.id.report)
    ImageView reportButton;

    @Bind(R.id.comment_layout)
    View commentLayout;

    PopupWindow popupWindow;

    Context context;
    WebView webView;
    LoadingHelper loadingHelper;
    WebViewTopHelper topHelper;
    DealDetailResult result;
    ReplyDialog replyDialog;

    String threadTid = "";
    private String threadUrl;
    int currentPage = 1;
    int maxPage = 1;
    private DealDetailActivity$HtmlAsyncTask htmlTask;
    private String lastReply;

    boolean replied = false;

    /**
     * The extra key must match the one initData reads, or the activity finishes on start because
     * the id comes back null.
     */
    public static Intent createIntent(Context context, String threadTid) {
        Intent intent = new Intent(context, DealDetailActivity.class);
        intent.putExtra("extra_thread_tid", threadTid);
        return intent;
    }

    /**
     * With a null base URL the page loads as about:blank, so relative links in the HTML have no
     * host to resolve against.
     */
    void loadHtml(WebView view, String html) {
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * The paging fields must be set before updatePullLabels, because the bottom labels are worked
     * out from currentPage.
     */
    void showResult(DealDetailResult result) {
        currentPage = result.getCurrentPage();
        maxPage = result.getMaxPage();
        threadUrl = result.getThreadUrl();

        updatePullLabels(result);
        startHtmlTask(result);
    }

    /**
     * Toasts are off here, so the feedback for a report comes only from the
     * ReportResponseListener.
     */
    void reportDeal(String type) {
        new ReportDealRequest(this, loadingHelper, threadTid, type)
                .setListener(new DealDetailActivity$ReportResponseListener(this))
                .setShowToast(false)
                .execute();
    }

    /**
     * The length is a byte count in the platform default charset, not a character count. For
     * example "hello" is 5 bytes and gets the hint toast, while a 4-character CJK text is 12 bytes
     * in UTF-8 and passes. If encoding fails, length stays 0 and the hint is shown.
     */
    void submitReplyChecked(String replyId, String replyText, String attachs) {
        int length = 0;
        try {
            String content = new String(replyText.getBytes(), "utf-8");
            length = content.getBytes().length;
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("post-encode", e.getMessage());
        }

        if (!StringUtil.isEmpty(replyText) && length >= 10) {
            sendReply(replyId, replyText, attachs);
        } else {
            toast(R.string.post_empty_topic_hint);
        }
    }

    /**
     * Any HtmlAsyncTask still running is cancelled with interruption before a new one starts, so
     * only the task for the latest result stays active.
     */
    private void startHtmlTask(DealDetailResult result) {
        if (htmlTask != null && !htmlTask.isCancelled()) {
            htmlTask.cancel(true);
        }
        htmlTask = new DealDetailActivity$HtmlAsyncTask(this, result);
        htmlTask.execute();
    }

    /**
     * The progress dialog is shown before the request starts. A null loading helper keeps the
     * page's loading overlay out of the reply request.
     */
    private void sendReply(String replyId, String replyText, String attachs) {
        String threadTid = this.threadTid;
        showProgressDialog(getString(R.string.tip_post_reply));

        new ForumReplyRequest(this, null, replyText, threadTid, replyId, attachs)
                .setListener(new DealDetailActivity$ReplyResponseListener(this)).execute();
    }

    private void initData() {
        context = this;
        threadTid = getIntent().getStringExtra("extra_thread_tid");
        if (TextUtils.isEmpty(threadTid))
            finish();
    }

    /**
     * The proxy for (true, false) sets the top (pull-down) labels and the proxy for (false, true)
     * sets the bottom (pull-up) labels. A null result leaves every label unchanged.
     */
    private void updatePullLabels(DealDetailResult forum) {
        if (forum != null) {
            refreshWebView.getLoadingLayoutProxy(true, false)
                    .setPullLabel(getString(R.string.pull_to_refresh_pull_label));
            refreshWebView.getLoadingLayoutProxy(true, false)
                    .setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
            // On the last page the bottom labels say there is no more and the refreshing label is
            // empty. Otherwise they name the next page: with currentPage 2 and maxPage 5, the
            // formatted labels show 3.
            if (currentPage >= forum.getMaxPage()) {
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setPullLabel(getString(R.string.pull_to_refresh_pull_label_no_more));
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setReleaseLabel(getString(R.string.pull_to_refresh_pull_label_no_more));
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setRefreshingLabel("");
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
            } else {
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setPullLabel(String.format(getString(R.string.pull_to_refresh_pull_label_page), (currentPage + 1)));
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setReleaseLabel(String.format(getString(R.string.pull_to_refresh_release_label_page), (currentPage + 1)));
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
                refreshWebView.getLoadingLayoutProxy(false, true)
                        .setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));

            }
        }
    }

    /**
     * initWebView must run before WebViewTopHelper is built, because the helper is given the
     * webView field, which is null until then.
     */
    private void initViews() {
        initWebView();
        initReplyDialog();
        initPopupMenu();

        topTitle.setText(R.string.deal_details);
        setFontButton.setVisibility(View.GONE);
        reportButton.setVisibility(View.VISIBLE);

        // The loading helper attaches over the refresh view so the retry listener can act on a
        // failed load.
        loadingHelper = new LoadingHelper(new DealDetailActivity$RetryClickListener(this));
        loadingHelper.attachTo(LayoutInflater.from(this), refreshWebView);

        topHelper = new WebViewTopHelper(WebViewTopHelper.Type.DEAL, this, topBar, webView, settingMoreLayout, null, sharePageLayout, null, true, true);
        // Pull-to-refresh replaces the top bar's refresh action, so that action is hidden.
        topHelper.setRefreshVisible(false);

        topBack.setOnClickListener(new DealDetailActivity$BackClickListener(this));

        // Passing (true, true) sets the refreshing label for both ends. updatePullLabels later
        // overrides the bottom one.
        refreshWebView.getLoadingLayoutProxy(true, true)
                .setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
    }

    private void initReplyDialog() {
        replyDialog = new ReplyDialog(this, commentLayout, "50", null);
        replyDialog.setOnShowListener(new DealDetailActivity$ReplyDialogShowListener(this));
        replyDialog.setOnDismissListener(new DealDetailActivity$ReplyDialogDismissListener(this));

        replyDialog.setCommentCallback(new DealDetailActivity$CommentSubmitListener(this));

        replyDialog.setIconsVisible(true);
        replyDialog.setEmojiVisible(false);
    }

    private void initPopupMenu() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.deal_menu_popup, null);
        // The window is created unfocusable and made focusable afterwards. The non-null
        // ColorDrawable background lets outside touches dismiss it on older platform versions.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // All four report entries share one listener.
        View.OnClickListener onClickListener = new DealDetailActivity$ReportTypeClickListener(this);

        TextView sale = (TextView) menuView.findViewById(R.id.deal_sale_report);
        TextView buy = (TextView) menuView.findViewById(R.id.deal_buy_report);
        TextView exchange = (TextView) menuView.findViewById(R.id.deal_exchange_report);
        TextView course = (TextView) menuView.findViewById(R.id.deal_course_report);

        sale.setOnClickListener(onClickListener);
        buy.setOnClickListener(onClickListener);
        exchange.setOnClickListener(onClickListener);
        course.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // useSwipeLayout is called before super.onCreate so the base activity can set it up during
        // creation.
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        // Binding must follow setContentView, since the bound views exist only after the layout is
        // inflated.
        ButterKnife.bind(this);
        initData();
        initViews();
        // This request needs loadingHelper and topHelper, which initViews creates, so it must come
        // last.
        requestDealDetail(threadTid, null, currentPage);
        // The font size is applied again here after initWebView already did it, now that the top
        // helper exists.
        CommonUtil.setWebViewFontSize(this, webView);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        webView = refreshWebView.getRefreshableView();
        refreshWebView.setOnRefreshListener(new DealDetailActivity$PageRefreshListener(this));

        // BOTH enables pulling at both the top and the bottom. The PageRefreshListener receives
        // either gesture.
        refreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(4096000);
        // getExternalCacheDir returns null when shared storage is unavailable, and in that case no
        // cache path is set.
        if (getExternalCacheDir() != null) {
            webSettings.setAppCachePath(getExternalCacheDir() + "/veltavo/cache/image/");
        }
        CommonUtil.setWebViewFontSize(this, webView);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // JavaScript is enabled above so that page scripts can call the WebAppInterface object
        // under the name veltaVoObj.
        webView.addJavascriptInterface(new DealDetailActivity$WebAppInterface(this, this), "veltaVoObj");
        webView.setOnTouchListener(new DealDetailActivity$ImageLoadingTouchListener(this));

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new DealDetailActivity$MyWebViewClient(this));
    }

    /**
     * Bound by ButterKnife to the report icon, this toggles the report menu open below the icon or
     * closes it.
     */
    @OnClick(R.id.report)
    public void togglePopupMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(reportButton);
        }
    }

    /**
     * The top helper's mode values are turned into strings by concatenation. Toasts are on, so
     * request errors are shown to the user.
     */
    public void requestDealDetail(String threadTid, String order, int page) {
        new DealDeatilRequest(DealDetailActivity.this, loadingHelper, threadTid, order, page, topHelper.getMode() + "", topHelper.getSettingMode() + "")
                .setListener(new DealDetailActivity$DealDetailResponseListener(this))
                .setShowToast(true)
                .execute();
    }

    /**
     * When replied is true the caller receives RESULT_OK. The top helper then carries out the back
     * navigation itself.
     */
    public void goBack() {
        if (replied)
            setResult(RESULT_OK);
        topHelper.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reply dialog is released after the base teardown.
        replyDialog.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to both the top helper and the reply dialog, whatever the request
        // code.
        topHelper.onActivityResult(requestCode, resultCode, data);

        replyDialog.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful result for request code 64 is also broadcast on the default
                // EventBus as a CAMERA_PHOTO action.
                case 64:
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.CAMERA_PHOTO));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
