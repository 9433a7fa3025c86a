/*
 * Sends the top menu's clicks to the activity. onTopClick wraps the clicked view id in a Message
 * for the main-looper Handler that this constructor stores in activity.topClickHandler. Refresh
 * and author-only reload page 1; favourite goes to onFavoriteClicked.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.recommend.ui.WebViewTopHelper;

class ForumTopClickListener implements WebViewTopHelper.TopClickListener {
	final ForumDetailActivity activity;

	public ForumTopClickListener(ForumDetailActivity activity) {
		super();
		this.activity = activity;
		activity.topClickHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case R.id.author_only_button:
				case R.id.refresh_button: {
					// The flag lets notifyFailed resync the top helper. The empty pid means no
					// scroll to a reply, and requestThreadDetail reads author-only mode from
					// webViewTopHelper.
					activity.refreshFromTop = true;
					activity.pullRefreshWebView.setRefreshing(true);
					ForumTopClickListener.this.activity.requestThreadDetail(activity.tid, "", 1);
					ForumTopClickListener.this.activity.webViewTopHelper.toggleMenu();
				}
					break;
				case R.id.favorite_button: {
					ForumTopClickListener.this.activity.onFavoriteClicked();
				}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onTopClick(int viewId) {
		// dispatchMessage runs handleMessage at once on the calling thread instead of queuing the
		// message.
		activity.topClickHandler.dispatchMessage(
				Message.obtain(activity.topClickHandler, viewId));
	}

}
