/*
 * Checks a thread's page, which renders into a WebView inside a pull-to-refresh wrapper. page()
 * reads the HTML last handed to loadDataWithBaseURL, and returns an empty string before any load
 * so that contains() checks can poll. loaded() also fires onPageFinished, and the favourite test
 * calls it before pressing the button. The tests turn pages through the index label, reply from
 * the input bar, and favourite a thread on the server and then locally. They also send a quote
 * reply through WebAppInterface, followed by a plain reply.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.forum.ui.WebAppInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** One thread's page, its pages, favourite, and a reply from the reply bar. */
public class ThreadDetailTest extends ForumTestBase {

    static String page(ForumDetailActivity activity) {
        WebView webView = ((PullToRefreshWebView) activity.findViewById(R.id.ptr_webview_forum)).getRefreshableView();
        // The shadow keeps only the last loadDataWithBaseURL call, so after a page turn this
        // returns the new page only.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Waits for the page to hold text, then lets the WebView report it finished loading. */
    static void loaded(ForumDetailActivity activity, String text) {
        waitFor(() -> page(activity).contains(text));
        WebView webView = ((PullToRefreshWebView) activity.findViewById(R.id.ptr_webview_forum)).getRefreshableView();
        // Robolectric's WebView does not call its client on its own, so the test calls the
        // activity's WebViewClient directly.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
    }

    static String pageIndex(ForumDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.cptr_current_page_index)).getText().toString();
    }

    @Test
    public void threadPageTurnsPagesAndTakesAReplyThatThenShows() {
        login();
        ForumDetailActivity activity = open(ForumDetailActivity.class,
                ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "1001"));
        // Thread 1001 has two pages: the first holds its opening post, and the label reads 1/2.
        waitFor(() -> page(activity).contains("The first post of console thread 1.") && "1/2".equals(pageIndex(activity)));
        assertTrue(page(activity).contains("Console thread 1"));

        click(activity, R.id.cptr_next_page);
        waitFor(() -> page(activity).contains("Reply number 12.") && "2/2".equals(pageIndex(activity)));

        EditText input = activity.findViewById(R.id.input_edittext);
        input.setText("A reply typed into the bar");
        click(activity, R.id.send_button);
        // last() reads the newest forum_posts row, so this matches once the server has stored the
        // reply.
        waitFor(() -> last(server.table("forum_posts")).get("message").getAsString().equals("A reply typed into the bar"));
        // the page reloads from the first page; the new reply is on the last one
        waitFor(() -> "1/2".equals(pageIndex(activity)));
        // From page 1 one next-page press reaches page 2, the last, which is where the new reply
        // appears.
        click(activity, R.id.cptr_next_page);
        waitFor(() -> page(activity).contains("A reply typed into the bar"));
    }

    @Test
    public void favouriteThreadGoesToTheServerLoggedInAndToTheLocalTableLoggedOut() {
        login();
        ForumDetailActivity activity = open(ForumDetailActivity.class,
                ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "2001"));
        loaded(activity, "Which graphics card should I buy?");
        click(activity, R.id.settings_button);
        // The same button toggles: the first press adds a row to forum_fav_threads and the second
        // removes it.
        waitFor(() -> server.table("forum_fav_threads").size() == 1);
        click(activity, R.id.settings_button);
        waitFor(() -> server.table("forum_fav_threads").isEmpty());

        // The @Before method is called directly to log out mid-test. A fresh screen for the same
        // thread must then store the favourite in the local subject table instead of on the
        // server.
        loggedOut();
        ForumDetailActivity local = open(ForumDetailActivity.class,
                ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "2001"));
        loaded(local, "Which graphics card should I buy?");
        click(local, R.id.settings_button);
        // The local row is read back by thread id 2001 and must hold the thread's subject.
        assertEquals("Which graphics card", DBInstance.getInstance(local).getSubject("2001").getSubject());
    }

    @Test
    public void quoteReplySendsThePostIdItQuotesAndTheNextReplyIsPlain() {
        login();
        ForumDetailActivity activity = open(ForumDetailActivity.class,
                ForumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "2001"));
        waitFor(() -> page(activity).contains("Which graphics card should I buy?"));
        // The newest forum_posts row is taken as the post to quote, and it is read before any
        // reply is added.
        String pid = last(server.table("forum_posts")).get("pid").getAsString();
        // what the page's quote link calls (forum.html: doQuoteReply(tid, pid, name))
        new WebAppInterface(activity, activity).doQuoteReply(pid, "player", "");
        // Idled so that any work doQuoteReply posts reaches the reply bar before the text is
        // typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.input_edittext)).setText("Quoting the first post");
        click(activity, R.id.send_button);
        waitFor(() -> last(server.table("forum_posts")).get("message").getAsString().startsWith("<blockquote>player"));

        ((EditText) activity.findViewById(R.id.input_edittext)).setText("A plain reply after it");
        click(activity, R.id.send_button);
        // The second reply starting with its own text shows that the quote was not kept after the
        // first send.
        waitFor(() -> last(server.table("forum_posts")).get("message").getAsString().startsWith("A plain reply after it"));
    }

    static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }
}
