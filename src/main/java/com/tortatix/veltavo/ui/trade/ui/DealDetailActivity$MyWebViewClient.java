package com.tortatix.veltavo.ui.trade.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.util.HtmlUtils;

class DealDetailActivity$MyWebViewClient extends WebViewClient {
  DealDetailActivity$MyWebViewClient(DealDetailActivity activity) {
	this.activity = activity;  
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    try {
        // Halts the failed load before the default error handling runs.
        view.stopLoading();
    } catch (Exception e) {
        e.printStackTrace();
    }
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean override = false;
    String originUrl = HtmlUtils.stripAboutPrefix(url);
    LogUtils.d("DealDetailActivity", "shouldOverrideUrlLoading() originUrl: " + url);
    if (originUrl.startsWith("image://[image]")) {
        int index = Integer.valueOf(originUrl.substring("image://[image]".length(), originUrl.indexOf("_")));
        this.activity.showFullImage(originUrl, index, this.activity.thumbnailUrls, this.activity.imageUrls);
        override = true;
    }

    // False lets the WebView load the URL itself.
    return override;
  }
  
  /**
   * Supplies the thumbnail and image URL lists that are passed to the viewer.
   */
  final DealDetailActivity activity;
}
