/*
 * Builds the HTML for one page of a news detail off the main thread and then loads it into the
 * activity's WebView. While building, it gathers image URLs into an ImageUrlBean and copies them
 * onto the activity fields used for image loading and the full-image viewer. onPostExecute runs on
 * the main thread and loads the HTML with no base URL.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import android.os.AsyncTask;

import com.tortatix.veltavo.ui.forum.bean.ImageUrlBean;
import com.tortatix.veltavo.ui.recommend.bean.NewsDetail;
import com.tortatix.veltavo.util.HtmlUtils;

class NewsDetailHtmlAsyncTask extends AsyncTask<String, Object, String> {
    final NewsDetailActivity activity;
    private NewsDetail detail;
    private int page;

    public NewsDetailHtmlAsyncTask(NewsDetailActivity activity, NewsDetail detail, int page) {
        this.activity = activity;
        this.detail = detail;
        this.page = page;
    }

    protected String buildHtml(String... params) {
        ImageUrlBean imageUrlBean = new ImageUrlBean();
        String text = HtmlUtils.buildNewsPage(activity, detail, imageUrlBean, page);
        activity.thumbnailUrls = imageUrlBean.getImageUrls();
        // If the new origin list differs from the one the activity holds, pending image loads
        // stop. When the activity holds no list yet, equals against null is false, so loading
        // stops then too.
        if (!imageUrlBean.getOriginUrls().equals(activity.imageUrls)) {
            activity.imageManager.stopLoading();
        }
        activity.imageUrls = imageUrlBean.getOriginUrls();
        activity.fullImageUrls = imageUrlBean.getThumbUrls();
        return text;
    }

    protected void renderHtml(String html) {
        activity.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected String doInBackground(String... params) {
        return buildHtml(params);
    }

    @Override
    protected void onPostExecute(String html) {
        renderHtml(html);
    }
}
