package com.tortatix.veltavo.ui.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's comments (from its comment count): the list in news_comment.html, a comment and a reply. */
public class NewsCommentListActivityTest extends BackendTest {
    @Test
    public void listsCommentsAndPostsACommentAndAReply() {
        // Posting needs a logged-in user.
        login();

        NewsCommentListActivity activity = Robolectric.buildActivity(NewsCommentListActivity.class,
                NewsCommentListActivity.getStartIntent(RuntimeEnvironment.getApplication(), "1001", "1",
                        "Spring update brings new maps", "http://news.portal.example/a/1001.html")).setup().get();
        // The list arrives as HTML through `loadDataWithBaseURL` once the server answers, so the
        // test waits for that call.
        waitFor(() -> shadowOf(activity.mWebView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(activity.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Great maps!"));
        assertTrue(html.contains("Agreed."));
        // Each comment's avatar carries the link to its author.
        assertTrue(html.contains("forum_default_avatar.png');\"><a class=\"borderImage\" href=\"uid://[uid]"));

        activity.findViewById(R.id.comment_test).performClick();
        // A comment of only spaces is refused with the incomplete-info toast and is never sent.
        activity.mCommentDialog.setCommentText("  ");
        activity.mCommentDialog.dialog.findViewById(R.id.submit_button).performClick();
        assertEquals(activity.getString(R.string.newsdetail_incomplete_info), ShadowToast.getTextOfLatestToast());
        activity.mCommentDialog.setCommentText("First!");
        activity.mCommentDialog.dialog.findViewById(R.id.submit_button).performClick();
        // The new comment is the third row on the server, and the page is loaded again with it.
        waitFor(() -> server.table("news_comments").size() == 3);
        waitFor(() -> shadowOf(activity.mWebView).getLastLoadDataWithBaseURL().data.contains("First!"));

        // `doQuoteReply` is the method the page's script calls on a reply tap. Here it is called
        // directly with comment id "2" and its author, and the dialog switches to reply mode on a
        // later step of the main thread.
        activity.new WebAppInterface(activity).doQuoteReply("2", "reader2");
        waitFor(() -> activity.mCommentDialog.isReply());
        activity.mCommentDialog.setCommentText("Next month");
        activity.mCommentDialog.dialog.findViewById(R.id.submit_button).performClick();
        // The reply request shows in the server log with a "reply " prefix, and the reply is
        // stored in comment 2's `reply_list`.
        waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("reply ")));
        // Keeps the last comment whose id is 2; if none exists the check below fails with a null
        // pointer.
        JsonObject commented = null;
        for (JsonObject c : server.table("news_comments")) {
            if (c.get("comment_id").getAsInt() == 2) {
                commented = c;
            }
        }
        assertEquals("Next month", commented.getAsJsonArray("reply_list").get(0).getAsJsonObject().get("content").getAsString());

        // A commenter's name opens their profile.
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "uid://[uid]9002,reader2");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The page's links arrive with its about: base in front.
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "about:uid://[uid]9002,reader2");
        // After the prefix, the link holds the uid and the name split by a comma, so
        // "9002,reader2" gives uid "9002" and name "reader2".
        User user = (User) shadowOf(activity).getNextStartedActivity().getSerializableExtra("user");
        assertEquals("9002", user.getUid());
        assertEquals("reader2", user.getName());
    }
}
