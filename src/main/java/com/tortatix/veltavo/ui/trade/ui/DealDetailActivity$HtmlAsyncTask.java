/*
 * Builds the deal page HTML off the main thread and loads it into the activity's web view.
 * onPreExecute ends any running pull-to-refresh animation. doInBackground asks HtmlUtils for the
 * page while an ImageUrlBean collects the image URLs. Those URLs are copied onto the activity and
 * the result before the top helper is bound. onPostExecute then loads the HTML on the main thread.
 */
package com.tortatix.veltavo.ui.trade.ui;

import android.os.AsyncTask;

import com.tortatix.veltavo.ui.forum.bean.ImageUrlBean;
import com.tortatix.veltavo.ui.trade.bean.DealDetailResult;
import com.tortatix.veltavo.util.HtmlUtils;

class DealDetailActivity$HtmlAsyncTask extends AsyncTask<String, Void, String> {
  public DealDetailActivity$HtmlAsyncTask(DealDetailActivity activity, DealDetailResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // refreshWebView is null after the binder's unbind, so it is checked before asking whether it
    // is refreshing.
    if ((this.activity.refreshWebView != null) && (this.activity.refreshWebView.isRefreshing())) {
      this.activity.refreshWebView.onRefreshComplete();
    }
  }

  protected String doInBackground(String[] params) {
    return buildHtml(params);
  }

  protected String buildHtml(String[] params) {
    ImageUrlBean imageUrlBean = new ImageUrlBean();
    String html = HtmlUtils.buildDealPage(this.activity, this.result, imageUrlBean);
    this.activity.thumbnailUrls = imageUrlBean.getImageUrls();
    this.activity.imageUrls = imageUrlBean.getOriginUrls();
    this.activity.fullImageUrls = imageUrlBean.getThumbUrls();

    this.result.setImageUrls(this.activity.imageUrls);
    this.result.setOriginUrls(this.activity.thumbnailUrls);
    this.activity.topHelper.bindData(this.result);
    return html;
  }

  protected void onPostExecute(String html) {
    showHtml(html);
  }

  protected void showHtml(String html) {
    this.activity.loadHtml(this.activity.webView, html);
  }
  
  private final DealDetailResult result;
  final DealDetailActivity activity;

}
