/*
 * Robolectric tests of `CustomWebViewActivity` and its hand-off to `SWFPlayerActivity`, run
 * against the fake backend in BackendTest. A plain address is loaded as given, and the bottom back
 * and refresh buttons drive the `WebView`. With the video flag, the page address is looked up in
 * the server's `news_videos` table and its mobile source is loaded instead. A `.swf` address is
 * passed on to the flash player screen, which closes when no flash player is available.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Links and videos of an article: a page with its bar, a video page through VIDEO_TRANSFER, a .swf to the flash player. */
public class CustomWebViewActivityTest extends BackendTest {
    @Test
    public void opensAPageGoesBackAndReloads() {
        CustomWebViewActivity activity = Robolectric.buildActivity(CustomWebViewActivity.class,
                CustomWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "news.portal.example/a/1002.html")).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://news.portal.example/a/1002.html", shadowOf(webView).getLastLoadedUrl());
        // Back starts disabled because the `WebView` has nothing to go back to on the first page.
        assertFalse(activity.findViewById(R.id.bottom_back).isEnabled());
        // The screen has no share panel: the top bar's share is not offered, and a tap on it does nothing.
        View share = activity.findViewById(R.id.custom_header).findViewById(R.id.share_button);
        assertFalse(share.isShown());
        share.performClick();

        // A link inside the page was followed.
        webView.loadUrl("http://news.portal.example/a/1003.html");
        // The shadow `WebView` keeps no history, so `canGoBack` is set by hand. `onPageFinished`
        // is then called so the activity updates the bar, and the main looper is idled so any
        // posted update runs.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://news.portal.example/a/1003.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.bottom_back).isEnabled());
        activity.findViewById(R.id.bottom_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // Refresh ends with the address the screen was opened with as the last one loaded.
        activity.findViewById(R.id.bottom_refresh).performClick();
        assertEquals("http://news.portal.example/a/1002.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void playsAVideoPageFromItsTransferredSource() {
        CustomWebViewActivity activity = Robolectric.buildActivity(CustomWebViewActivity.class,
                CustomWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://video.portal.example/play/2001.html", true)).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The source lookup goes to the server asynchronously, so the test waits for the first
        // load.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://video.portal.example/v/2001.mp4", shadowOf(webView).getLastLoadedUrl());

        // A source whose address holds "embed" but no src= attribute plays as it is.
        JsonObject embedded = server.table("news_videos").get(0).deepCopy();
        embedded.addProperty("page_url", "http://video.portal.example/play/2002.html");
        embedded.addProperty("mobile", "http://video.portal.example/embed/2002.mp4");
        server.table("news_videos").add(embedded);
        CustomWebViewActivity second = Robolectric.buildActivity(CustomWebViewActivity.class,
                CustomWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://video.portal.example/play/2002.html", true)).setup().get();
        WebView secondView = second.findViewById(R.id.webview);
        waitFor(() -> shadowOf(secondView).getLastLoadedUrl() != null);
        assertEquals("http://video.portal.example/embed/2002.mp4", shadowOf(secondView).getLastLoadedUrl());
    }

    @Test
    public void sendsAFlashVideoToThePlayerWhichNeedsAFlashPlayer() {
        CustomWebViewActivity activity = Robolectric.buildActivity(CustomWebViewActivity.class,
                CustomWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "http://video.portal.example/v/clip1001.swf", true)).setup().get();
        waitFor(() -> activity.isFinishing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWFPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://video.portal.example/v/clip1001.swf", player.getStringExtra("url"));

        SWFPlayerActivity swf = Robolectric.buildActivity(SWFPlayerActivity.class, player).setup().get();
        // The test device has no flash player, so the player finishes at once and shows the
        // `install_flash` toast.
        assertTrue(swf.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_flash), ShadowToast.getTextOfLatestToast());
    }
}
