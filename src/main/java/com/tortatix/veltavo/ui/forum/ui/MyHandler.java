/*
 * Runs JavaScript calls on ForumDetailActivity's WebView from the main looper: updating one image
 * after it has loaded, and scrolling to the reply named by pid. Weak references keep queued
 * messages from holding the activity or the WebView alive.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tortatix.veltavo.util.CommonUtil;

import java.lang.ref.WeakReference;

class MyHandler extends Handler {
	static final int MSG_SCROLL_TO_REPLY = 4;
	static final int MSG_UPDATE_IMAGE_URL = 8;

	private WeakReference<Activity> activityRef;
	private WeakReference<WebView> webViewRef;

	public MyHandler(Looper looper, Activity activity,
                     WebView aWebView) {
		super(looper);
		activityRef = new WeakReference<Activity>(activity);
		webViewRef = new WeakReference<WebView>(aWebView);
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		WebView activityWebView = webViewRef.get();
		Activity activity = activityRef.get();
		switch (what) {
		case MSG_UPDATE_IMAGE_URL:
			int index = msg.arg1;
			String url = (String) msg.obj;
			// arg1 is the image index and obj its URL, as sent by markImageLoaded.
			activityWebView.loadUrl(String.format("javascript:updateImg(%d,%s)",
					index, toJsString(url)));
			break;
		case MSG_SCROLL_TO_REPLY:
			// Skipped when the activity or the WebView has been collected, or when there is no
			// pid.
			if (activity != null && activityWebView != null
					&& !TextUtils.isEmpty(((ForumDetailActivity) activity).pid)) {
				CommonUtil
						.loadWebContent(activityWebView, "javascript:jumpToLou("
								+ toJsString(((ForumDetailActivity) activity).pid) + ")");
			}
			break;
		default:
			break;
		}
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

}
