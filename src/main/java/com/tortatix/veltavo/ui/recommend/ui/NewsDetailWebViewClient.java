/*
 * Links the WebView's page events back to the activity. The first finished page swaps the loading
 * view for content and sets loadFinished; every finished page ends the refresh animation and
 * starts image loading. Links using the image, url and video schemes, matched after
 * stripAboutPrefix, are handled by the activity and never loaded in the WebView; other links fall
 * through to default loading.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.util.HtmlUtils;

class NewsDetailWebViewClient extends WebViewClient {
    final NewsDetailActivity activity;

    NewsDetailWebViewClient(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.debug("NewsDetailActivity", "onPageFinished [mPage][" + activity.currentPage + "], url: " + url);
        // loadFinished is set only once; the activity uses it to gate favouriting, the error
        // screen and sub-title parsing.
        if (!activity.loadFinished) {
            activity.loadingHelper.showContent();
            activity.loadFinished = true;
        }
        activity.pullToRefreshView.onRefreshComplete();
        activity.pullToRefreshView.setHeaderRefreshing(false);
        activity.loadImages(activity);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.error("NewsDetailActivity", errorCode + description + failingUrl);
        // A failure in stopLoading is only printed, so the default error handling below still
        // runs.
        try {
            view.stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String origUrl) {
        boolean override = false;
        LogUtils.debug("NewsDetailActivity", "shouldOverrideUrlLoading() origurl: " + origUrl);
        String url = HtmlUtils.stripAboutPrefix(origUrl);
        if (url.startsWith("image://[image]")) {
            override = true;
            activity.showFullImage(url, activity.currentPage, activity.thumbnailUrls, activity.imageUrls);
        } else if (url.startsWith("url://[url]")) {
            override = true;
            // Smiley image links are consumed but open nothing.
            if (!url.contains("static/image/smiley")) {
                String openUrl = origUrl.substring(origUrl.lastIndexOf("url://[url]") + "url://[url]".length());
                activity.openUrl(openUrl);
            }
        } else if (url.startsWith("video://[video]")) {
            override = true;
            String openUrl = origUrl.substring(origUrl.lastIndexOf("video://[video]") + "video://[video]".length());
            activity.openWebPage(openUrl);
        }
        return override;
    }
}
