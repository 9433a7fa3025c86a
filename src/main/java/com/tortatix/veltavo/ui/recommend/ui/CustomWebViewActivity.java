/*
 * Shows either a web page or a video inside a WebView, with back, forward and reload buttons and a
 * top helper bar. onCreate reads the intent extras and maps and configures the views before
 * calling the superclass, then loadPage runs. For a web page, loadPage loads the URL directly. For
 * video, it sends a VIDEO_TRANSFER request, and notifySuccess either loads an extracted URL or
 * hands the media to another activity. Page completion refreshes the navigation buttons after a
 * delay, and finish tears the WebView down and destroys it later through a weakly referencing
 * handler.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syvetro.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.bean.ResultBean;
import com.tortatix.veltavo.common.net.Parsing;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.ui.recommend.bean.VideoTransferBean;
import com.tortatix.veltavo.util.CommonUtil;
import com.tortatix.veltavo.util.ViewMappingUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import veltavo.tortatix.com.customview.ui.LoadingHelper;

@ViewMapping(R.layout.layout_forum_webview)
@SuppressLint("NewApi")
public class CustomWebViewActivity extends NetRequestWarpActivity
{
    private static final String TAG = "CustomWebViewActivity";

    private static final int REQUEST_CODE_TRANSFER = 1;

    /**
     * Case variants are listed because the lookup in notifySuccess is a case-sensitive
     * List.contains.
     */
    private static final String[] VIDEO_EXTENSIONS =
            {"mpeg", "MPEG", "mpg", "MPG", "mp4", "MP4", "3gp", "3GP",
                    "avi", "AVI", "rm", "RM", "rmvb", "RMVB", "flv", "FLV",
                    "h264", "H264", "mkv", "MKV", "mov", "MOV",
                    "dat", "DAT", "asf", "ASF", "wmv", "WMV",
                    "navi", "NAVI", "real", "REAL", "video", "VIDEO",
                    "mkv", "MKV", "swf", "SWF"};

    /**
     * Intent extra keys read by readIntent; the EXTRA_VIDEO flag selects the video branch in
     * loadPage.
     */
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_VIDEO = "video";

    @ViewMapping(R.id.custom_header)
    private View titleBar;

    @ViewMapping(R.id.bottom_bar)
    private View bottomBar;

    @ViewMapping(R.id.webview)
    WebView webView;

    @ViewMapping(R.id.bbs_fullscreen_video_container)
    private View fullScreenView;

    @ViewMapping(R.id.bbs_video_container)
    private View customViewContainer;

    LoadingHelper loadingHelper;

    @ViewMapping(R.id.bottom_back)
    ImageView backButton;

    @ViewMapping(R.id.bottom_forward)
    ImageView forwardButton;

    @ViewMapping(R.id.bottom_refresh)
    private ImageView reloadButton;

    private WebViewTopHelper topHelper;

    private String pageUrl = null;

    private boolean isVideo = false;

    public static Intent createIntent(Context context, String url)
    {
        return createIntent(context, url, false);
    }

    public static Intent createIntent(Context context, String url, boolean isVideo)
    {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_VIDEO, isVideo);
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private WebViewClient webViewClient = new WebViewClient()
    {
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            loadingHelper.showContent();
            // Back and forward states are refreshed 500 ms after each page load, reading the
            // WebView history at that moment.
            navButtonHandler.sendMessageDelayed(Message.obtain(), 500l);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Returning false lets the WebView load every link in place, so link navigation builds
            // the history the back and forward buttons use.
            return false;
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage can update
     * the button views.
     */
    Handler navButtonHandler = new Handler(Looper.myLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (!webView.canGoForward())
            {
                forwardButton.setImageResource(R.drawable.btn_direction_forward_disabled);
                forwardButton.setEnabled(false);
            } else
            {
                forwardButton.setImageResource(R.drawable.btn_direction_forward);
                forwardButton.setEnabled(true);
            }
            if (webView.canGoBack())
            {
                backButton.setEnabled(true);
                backButton.setImageResource(R.drawable.btn_direction_back);
            } else
            {
                backButton.setImageResource(R.drawable.btn_direction_back_disabled);
                backButton.setEnabled(false);
            }
        }
    };

    private String parseVideoUrl(VideoTransferBean video)
    {
        String url;
        if (video.getVideoType().equals("ku6"))
        {
            url = video.getUrl();
        } else if (video.getVideoType().equals("youku"))
        {
            url = video.getIframe();
        } else
        {
            url = video.getMobile();
        }

        if (url.contains("iframe") || url.contains("embed") || url.contains("div"))
        {
            int start = url.indexOf("src=");
            // Requires at least one character after src=, which the +1 below skips as the opening
            // quote.
            if (start >= 0 && start + "src=".length() < url.length())
            {
                url = url.substring(start + "src=".length() + 1);
                int end = url.indexOf("\"");
                if (end >= 0)
                {
                    url = url.substring(0, end);
                }
            }
        }

        return url;
    }

    /**
     * Hides both the helper's container and the bottom bar in full screen, restoring them
     * otherwise.
     */
    private void setFullScreen(boolean isFullScreen)
    {
        topHelper.setContainerVisible(!isFullScreen);
        bottomBar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * In video mode it allows sensor rotation and only sends the transfer request, so nothing
     * loads until notifySuccess. In web mode it locks portrait and loads pageUrl at once. The
     * reload button and the loading retry both call this, so in video mode a reload sends the
     * request again.
     */
    final void loadPage()
    {
        loadingHelper.setLoading(false);
        if (this.isVideo)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            requestVideoTransfer(this.pageUrl);
            topHelper.setMoreVisible(false);
            topHelper.setRefreshVisible(false);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.loadUrl(pageUrl);
            // The top helper has no share panel here (setupViews), so its share button is not offered.
            topHelper.setMoreVisible(false);
        }
    }

    private void requestVideoTransfer(String url)
    {
        Map<String, String> param = new HashMap<>();
        param.put("url", url);
        // The response is parsed as ResultBean<VideoTransferBean> and arrives in notifySuccess or
        // notifyFailed under Parsing.VIDEO_TRANSFER.
        addRequest(Parsing.VIDEO_TRANSFER, param, new TypeToken<ResultBean<VideoTransferBean>>()
        {
        }, REQUEST_CODE_TRANSFER, TAG, "video");
    }

    private void readIntent()
    {
        this.pageUrl = getIntent().getStringExtra(EXTRA_URL);
        this.isVideo = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        // Video URLs are sent to the server unchanged; only web pages go through the http prefix
        // helper.
        if (!this.isVideo)
        {
            this.pageUrl = CommonUtil.addHttpPrefix(this.pageUrl);
        }
    }

    /**
     * Holds the activity weakly, so a queued destroy message does not keep a finished activity
     * reachable.
     */
    private Handler destroyHandler = new MyHandler(Looper.myLooper(), this);

    private void initLoading()
    {
        // Acts as the retry action of the loading view, rerunning loadPage.
        loadingHelper = new LoadingHelper(new View.OnClickListener()
        {
            @Override
            public void onClick(View w)
            {
                loadPage();
                loadingHelper.setLoading(false);
            }
        });
        // Attaches over the WebView, so webView must already be mapped; setupViews calls this
        // after initWebView.
        loadingHelper.attachTo(LayoutInflater.from(this), webView);
    }

    /**
     * Hides and detaches the WebView and stops loading it, then queues its destruction instead of
     * destroying it at once. The message carries the WebView as obj with what set to 2 and is
     * delayed by ViewConfiguration's zoom controls timeout.
     */
    private void destroyWebView()
    {
        if (webView == null)
        {
            return;
        }

        if (webView.getSettings() != null)
        {
            webView.getSettings().setBuiltInZoomControls(true);
        }

        webView.setVisibility(View.GONE);
        final ViewGroup parent = (ViewGroup) getWindow().getDecorView();

        // Clearing the decor view removes the entire window content, WebView included, before
        // finish continues.
        parent.removeAllViews();

        webView.stopLoading();
        // 延迟销毁 WebView
        destroyHandler.sendMessageDelayed(Message.obtain(destroyHandler, 2, webView), ViewConfiguration.getZoomControlsTimeout());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // Pages that declare no charset are decoded as GBK.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);

        // Sets only the initial look; later states come from navButtonHandler after each page
        // finishes.
        initNavButtons();
    }

    private void initNavButtons()
    {
        // Before any load the history is empty, so both buttons start out disabled.
        if (!webView.canGoBack())
        {
            backButton.setImageResource(R.drawable.btn_direction_back_disabled);
            backButton.setEnabled(false);
        }
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
            }
        });
        if (!webView.canGoForward())
        {
            forwardButton.setImageResource(R.drawable.btn_direction_forward_disabled);
            forwardButton.setEnabled(false);
        }
        forwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (webView.canGoForward())
                {
                    webView.goForward();
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Calls loadPage rather than WebView.reload.
                loadPage();
            }
        });
    }

    /**
     * Runs from onCreate before super.onCreate, and again from onResume if webView is still null.
     */
    protected void setupViews()
    {
        ViewMappingUtil.mapViews(this, this);
        initWebView();
        initLoading();
        // Created after the WebView and loading helper; loadPage, key handling and resume all use
        // topHelper.
        topHelper = new WebViewTopHelper(WebViewTopHelper.Type.FORUM, this, titleBar, webView, fullScreenView, null, null, customViewContainer, false, false);
    }

    public void openMedia(String url)
    {
        int length = url.length();
        if (TextUtils.equals(url.substring(length - 4, length).toLowerCase(), ".swf"))
        {
            Intent intent = new Intent(this, SWFPlayerActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void finish()
    {
        // Every exit through finish, including back navigation and the media hand-off, tears down
        // the WebView first.
        destroyWebView();
        super.finish();
    }

    @Override
    public void notifyFailed(Parsing parsing, String message, boolean b, boolean b2, int parserErrorCode, Object returnObj)
    {
        super.notifyFailed(parsing, message, b, b2, parserErrorCode, returnObj);
        // Shows the error view, whose retry action reruns loadPage.
        loadingHelper.showError(this, parserErrorCode);
    }

    @Override
    public void notifySuccess(Parsing parsing, Object result, String url, boolean hasNext, boolean isHistory, Object returnObj)
    {
        super.notifySuccess(parsing, result, url, hasNext, isHistory, returnObj);
        switch (parsing)
        {
            case VIDEO_TRANSFER:

                VideoTransferBean video = (VideoTransferBean) result;
                // When getParsed() returns 1, the extracted URL is shown in this WebView;
                // otherwise the html field is opened as media and this activity finishes.
                if (video.getParsed() == 1)
                {
                    String url2 = parseVideoUrl(video);
                    if (this.webView != null)
                    {
                        this.webView.loadUrl(url2);
                    }
                } else
                {
                    if (Arrays.asList(VIDEO_EXTENSIONS).contains(CommonUtil.getFileExtension(video.getHtml())))
                    {
                        openMedia(video.getHtml());
                    } else
                    {
                        openMedia(video.getHtml());
                    }
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reads the resources' current configuration rather than newConfig; any non-portrait
        // orientation counts as full screen, and swipe-back is disabled while it lasts.
        boolean isFull = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        setFullScreen(isFull);
        setSwipeBackEnable(!isFull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Intent data and views are prepared before super.onCreate; loadPage runs last because it
        // needs pageUrl, isVideo, loadingHelper and topHelper.
        useSwipeLayout();
        readIntent();
        setupViews();
        super.onCreate(savedInstanceState);
        loadPage();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back first closes an open helper menu, then steps back through page history, and
            // finishes the activity only when no history remains.
            if (topHelper.isMenuShowing())
            {
                topHelper.toggleMenu();
            } else
            {
                if (this.webView.canGoBack())
                {
                    this.webView.goBack();
                } else
                {
                    finish();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        if (this.webView != null)
        {
            // Exceptions from the WebView's pause are logged so that super.onPause still runs.
            try
            {
                this.webView.onPause();
            } catch (Exception e)
            {
                LogUtils.error(TAG, e.getMessage());
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (webView != null)
        {
            webView.onResume();
            if (topHelper != null)
            {
                // Helper settings and font size are reapplied each time the activity returns to
                // the foreground.
                topHelper.refreshSettings();
            }
            CommonUtil.setWebViewFontSize(this, webView);
        } else
        {
            // Without a WebView, the views are mapped and configured again.
            setupViews();
        }
    }

    /**
     * Destroys the WebView carried in msg.obj, but only while the activity is still reachable;
     * once it has been collected, the destroy is skipped.
     */
    static class MyHandler extends Handler
    {
        // WeakReference to the outer class's instance.
        private WeakReference<Activity> activityRef;

        MyHandler(Looper looper, Activity activity)
        {
            super(looper);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            WebView wv = (WebView) msg.obj;
            Activity activity1 = activityRef.get();
            if (activity1 != null)
            {
                if (wv != null)
                {
                    try
                    {
                        // Errors from destroy are logged and not rethrown.
                        wv.destroy();
                    } catch (Exception e)
                    {
                        LogUtils.error(TAG, e.getMessage());
                    }
                }
            }
        }
    }
}
