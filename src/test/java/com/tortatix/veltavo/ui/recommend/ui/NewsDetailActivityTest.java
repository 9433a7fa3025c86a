/*
 * Robolectric tests that drive the news article screen against the fake backend held in `server`.
 * `open` starts the screen for one news id, waits until the WebView has been handed the page, and
 * then fires `onPageFinished` by hand. The logged-in test goes through the page list, the
 * favourite, two shares and a comment, in that order. It checks both the views and the server
 * tables. The logged-out test checks that a favourite goes into the device database instead of the
 * server.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.util.ViewUtil;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** An article from its news row: the page from news.html, pages, favourite, share and a comment. */
public class NewsDetailActivityTest extends BackendTest {
    /**
     * Runs the activity through setup and polls until `loadDataWithBaseURL` has been called on the
     * WebView. Robolectric's WebView renders nothing and never finishes a page by itself, so the
     * test calls the client's `onPageFinished`. Screen code that waits for the page then runs
     * before the test goes on.
     */
    private NewsDetailActivity open(String newsId) {
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), newsId, "1")).setup().get();
        waitFor(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
        // The WebView has rendered the page.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, null);
        return activity;
    }

    @Test
    public void readsPagesFavouritesSharesAndComments() {
        login();
        NewsDetailActivity activity = open("1001");
        // Nothing lies over the article until the page list is opened.
        assertFalse(activity.findViewById(R.id.page_container).isShown());
        String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Spring update brings new maps"));
        // The indicator reads current page over page count: the article has three pages and starts
        // on the first.
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.v_page_indicator)).getText().toString());
        // The server already holds two comments for news 1001; after the reply below, the count
        // should read 3.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());

        activity.findViewById(R.id.v_page_indicator).performClick();
        ListView pages = activity.findViewById(R.id.lvPageList);
        assertEquals(3, pages.getAdapter().getCount());
        // The double-click guard counts from the last tap; this one comes a while after it.
        ViewUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Position 1 in the page list is the second page, so the WebView is reloaded with that
        // page's HTML and the indicator moves to 2/3.
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("The second part"));
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.v_page_indicator)).getText().toString());

        // On this screen `settings_button` toggles the favourite. With a logged-in reader it
        // writes a `news_favs` row for this news id on the server.
        activity.findViewById(R.id.settings_button).performClick();
        waitFor(() -> !server.table("news_favs").isEmpty());
        assertEquals("1001", server.table("news_favs").get(0).get("news_id").getAsString());

        // Each share taps the share button again to reopen the platform panel. `lastShare` holds
        // the platform name and the text of the most recent share.
        activity.findViewById(R.id.share_button).performClick();
        activity.findViewById(R.id.weixin).performClick();
        assertTrue(UMSocialService.lastShare.startsWith("WEIXIN Spring update brings new maps"));
        activity.findViewById(R.id.share_button).performClick();
        activity.findViewById(R.id.sina).performClick();
        // The Sina text carries the title and the article's address between bars.
        assertTrue(UMSocialService.lastShare, UMSocialService.lastShare.contains("| Spring update brings new maps http://news.portal.example/a/1001.html |"));

        activity.findViewById(R.id.btn_reply).performClick();
        activity.commentDialog.setCommentText("Nice read");
        activity.commentDialog.dialog.findViewById(R.id.submit_button).performClick();
        // The comment is posted first and the count is refreshed afterwards, so the test waits for
        // the server row and then for the label.
        waitFor(() -> server.table("news_comments").size() == 3);
        waitFor(() -> "3".equals(((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString()));
    }

    @Test
    public void keepsFavouritesOfALoggedOutReaderOnTheDevice() {
        // No `login()` here. The first tap stores the article with its title in the local
        // database, the second tap deletes it, and the server is never written.
        NewsDetailActivity activity = open("1002");
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals("Ten tips for the first boss", DBInstance.getInstance(activity).getNews("1002").title);
        activity.findViewById(R.id.settings_button).performClick();
        assertNull(DBInstance.getInstance(activity).getNews("1002"));
        assertTrue(server.table("news_favs").isEmpty());
    }
}
