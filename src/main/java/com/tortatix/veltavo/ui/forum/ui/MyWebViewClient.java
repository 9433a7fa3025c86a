/*
 * Handles page events and the custom link schemes in the generated thread HTML. onPageFinished
 * ends the refresh, shows the content after the first load, starts image loading and, when a reply
 * id is set, asks MyHandler to scroll to it after 500 ms. shouldOverrideUrlLoading maps uid,
 * image, url and video links to the profile screen, the image viewer, another thread or an outside
 * page and consumes them; any other URL loads normally.
 */
package com.tortatix.veltavo.ui.forum.ui;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetro.util.LogUtils;
import com.syvetro.util.StringUtil;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;
import com.tortatix.veltavo.util.HtmlUtils;
import com.tortatix.veltavo.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.IDN;
import java.util.Map;

class MyWebViewClient extends WebViewClient {
	private static final String UID_TAG = "uid://[uid]";
	private static final String IMAGE_TAG = "image://[image]";
	private static final String URL_TAG = "url://[url]";
	private static final String VIDEO_TAG = "video://[video]";

	final ForumDetailActivity activity;

	MyWebViewClient(ForumDetailActivity fda) {
		activity = fda;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		LogUtils.d(ForumDetailActivity.TAG,
				"onPageFinished [mPage][" + activity.currentPage + "], url: " + url);
		activity.pullRefreshWebView.onRefreshComplete();
		// Only the first finished page swaps the loading view for the content; loadFinished then
		// stays true.
		if (!activity.loadFinished) {
			activity.loadingHelper.showContent();
			activity.loadFinished = true;
		}
		activity.loadImages(activity);

		// The scroll is sent 500 ms after the page finishes; a page opened without a pid never
		// scrolls.
		if (!StringUtil.isEmpty(activity.pid) && activity.mainHandler != null) {
			activity.mainHandler.sendEmptyMessageDelayed(
					MyHandler.MSG_SCROLL_TO_REPLY, 500);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
		LogUtils.e(ForumDetailActivity.TAG, errorCode + description + failingUrl);

		try {
			// Loading stops on an error; an exception from stopLoading is only printed.
			view.stopLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
		LogUtils.d(ForumDetailActivity.TAG, "shouldOverrideUrlLoading() originUrl: " + originUrl);
		// The prefix checks use the stripped url, but the uid and video text is cut from originUrl
		// after its tag.
		String url = HtmlUtils.stripAboutPrefix(originUrl);

		boolean result = false;

		if (url.startsWith(UID_TAG)) {
			String[] arr = originUrl.substring(
					originUrl.indexOf(UID_TAG) + UID_TAG.length()).split(",");
			if (arr.length == 2 && !StringUtil.isEmpty(arr[0])) {
				User user = new User();
				user.setUid(arr[0]);

				String username = arr[1];
				if (Build.VERSION.SDK_INT > 8) {
					try {
						// The name is passed through IDN.toUnicode before it is shown.
						username = IDN.toUnicode(username);
						username = new String(username.getBytes(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						LogUtils.e(ForumDetailActivity.TAG, e.getMessage() + " : " + username);
					}
				}

				user.setName(username);

				// Uid 0 opens no profile, but the link is still consumed.
				if (!user.getUid().equals("0")) {
					Intent intent = UserProfileActivity.newIntent(
							activity, user);
					activity.startActivity(intent);
				}
			}

			result = true;
		} else if (url.startsWith(IMAGE_TAG)) {
			int picIndex = Integer.valueOf(url.substring(IMAGE_TAG.length(), url
					.indexOf("_")));

			activity.showFullImage(url, picIndex, activity.thumbnailUrls,
					activity.imageUrls);

			result = true;
		} else if (url.startsWith(URL_TAG)) {
			// Smiley image links are consumed without opening anything.
			if (!url.contains("static/image/smiley")) {
				String tid = "";
				// Links with &ptid= open that thread with its pid, so the new page scrolls to that
				// reply.
				if (url.contains("&ptid=")) {
					Map<String, String> params = StringUtils.parseQueryParams(url);
					tid = params.get("ptid");
					String pid = params.get("pid");
					Intent intent = new Intent(activity,
							ForumDetailActivity.class);
					intent.putExtra(ForumDetailActivity.EXTRA_THREAD_ID, tid);
					intent.putExtra(ForumDetailActivity.EXTRA_POST_ID, pid);
					activity.startActivity(intent);
					return true;
				}

				// For thread-<tid>-... links the tid is the part before the next dash:
				// thread-456-1-1.html gives 456. Without a second dash the tid stays empty.
				if (url.contains("thread-")) {
					String[] arrs = url.split("thread-");
					if (arrs != null && arrs.length > 1) {
						String str = arrs[1];
						String[] tmpArrs = str.split("-");
						if (tmpArrs != null && tmpArrs.length > 1) {
							tid = tmpArrs[0];
						}
					}

					Intent intent = new Intent(activity, ForumDetailActivity.class);
					intent.putExtra(ForumDetailActivity.EXTRA_THREAD_ID, tid);
					activity.startActivity(intent);
					return true;
				}

				if (!url.contains("static/image/smiley")) {
					// Any other link opens through activity.openUrl with the text after the last
					// url tag.
					String tmp = originUrl.substring(originUrl.lastIndexOf(URL_TAG) + URL_TAG.length());
					activity
							.openUrl(tmp);
				}
			}

			result = true;
		} else if (url.startsWith(VIDEO_TAG)) {
			activity
					.openWebPage(originUrl.substring(originUrl.lastIndexOf(VIDEO_TAG) + VIDEO_TAG.length()));
			result = true;
		}

		// true for all four schemes keeps the WebView from loading them; false lets other URLs
		// load normally.
		return result;
	}

}
