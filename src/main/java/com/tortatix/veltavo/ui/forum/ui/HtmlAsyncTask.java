/*
 * Builds the HTML of a loaded thread page off the main thread, then loads it into the activity's
 * WebView. buildPage runs on the worker thread and stores the page's image URL lists on the
 * activity; showPage runs on the main thread. ForumDetailActivity.startHtmlTask creates one task
 * per loaded page and cancels an unfinished older one.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.os.AsyncTask;

import com.syvetro.util.LogUtils;
import com.tortatix.veltavo.ui.forum.bean.ImageUrlBean;
import com.tortatix.veltavo.ui.forum.bean.ThreadBean;
import com.tortatix.veltavo.util.HtmlUtils;

class HtmlAsyncTask extends AsyncTask {
	final ForumDetailActivity activity;
	private ThreadBean thread;

	public HtmlAsyncTask(ForumDetailActivity activity,
                         ThreadBean thread) {
		super();
		this.activity = activity;
		this.thread = thread;
	}

	protected String buildPage(String... params) {
		ImageUrlBean imageUrls = new ImageUrlBean();
		String post = HtmlUtils.buildForumPage(activity, thread, imageUrls);
		activity.thumbnailUrls = imageUrls.getImageUrls();

		// Image loading is stopped only when the page's original image URLs differ from the
		// current list, so reloading the same page keeps its loads going.
		if (!imageUrls.getOriginUrls().equals(activity.imageUrls)) {
			activity.imageManager.stopLoading();
		}

		activity.imageUrls = imageUrls.getOriginUrls();
		activity.fullImageUrls = imageUrls.getThumbUrls();

		thread.setImageUrls(activity.imageUrls);
		thread.setOriginUrls(activity.thumbnailUrls);
		activity.webViewTopHelper.bindData(thread);
		return post;
	}

	protected void showPage(String result) {
		activity.htmlContent = result;

		activity.loadHtml(activity.webView, activity.htmlContent);
		LogUtils.e(ForumDetailActivity.TAG, "sam------>" + result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildPage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showPage((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Ends any running pull-to-refresh spinner before the build starts.
		if (activity.pullRefreshWebView != null
				&& activity.pullRefreshWebView.isRefreshing()) {
			activity.pullRefreshWebView.onRefreshComplete();
		}
	}
}
