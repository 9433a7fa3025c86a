/*
 * Robolectric tests for the deal page, whose thread and replies are rendered as HTML into a
 * pull-to-refresh WebView and served by the fake trade backend. `page` reads the last HTML handed
 * to that WebView. The tests call the JavaScript bridge registered as `veltaVoObj` directly, as
 * the page would, and call the WebView client's URL hook with links taken from the HTML. They
 * check replies with and without a quote, the ten-character minimum, a report sent twice, the
 * picture link and the poster link.
 */
package com.tortatix.veltavo.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity$WebAppInterface;
import com.tortatix.veltavo.ui.trade.ui.UserDealHistoryActivity;
import com.tortatix.veltavo.ui.fullimage.FullImageActivity;

import org.junit.Test;

import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The deal page: the thread as HTML, a reply, a report, and the page's links to the app. */
public class DealDetailTest extends TradeTest {

    private DealDetailActivity open(String tid) {
        return Robolectric.buildActivity(DealDetailActivity.class,
                DealDetailActivity.createIntent(RuntimeEnvironment.getApplication(), tid)).setup().get();
    }

    /**
     * The WebView sits inside the pull-to-refresh wrapper; the shadow gives the loaded data, the
     * client and the registered bridges.
     */
    private static ShadowWebView web(DealDetailActivity deal) {
        return shadowOf(((PullToRefreshWebView) deal.findViewById(R.id.detail_web_view)).getRefreshableView());
    }

    /**
     * Returns an empty string until a page has been loaded, so `waitFor` can poll `contains`
     * without a null check.
     */
    private static String page(DealDetailActivity deal) {
        ShadowWebView.LoadDataWithBaseURL loaded = web(deal).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    @Test
    public void thePageShowsTheDealAndItsRepliesAndAReplyIsPosted() {
        login();
        DealDetailActivity deal = open("5012");
        waitFor(() -> page(deal).contains("Only today."));
        assertTrue(page(deal).contains("Still available? I would take all of them."));

        ((DealDetailActivity$WebAppInterface) web(deal).getJavascriptInterface("veltaVoObj")).doQuoteReply("5012", "9001", "trader42");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText input = (EditText) deal.findViewById(R.id.input_edittext);
        input.setText("I would take ten of them");
        deal.findViewById(R.id.send_button).performClick();
        waitFor(() -> row("trade_posts", "content", "I would take ten of them") != null);
        // The server row appears first and the reloaded page shows the reply afterwards, so the
        // test waits twice.
        waitFor(() -> page(deal).contains("I would take ten of them"));
        // The reply is stored quoting post 9001, the post chosen through the bridge.
        assertEquals("9001", row("trade_posts", "content", "I would take ten of them").get("quote").getAsString());
        // The box is emptied and the next reply quotes nothing.
        assertEquals("", input.getText().toString());
        input.setText("And one more reply without a quote");
        deal.findViewById(R.id.send_button).performClick();
        waitFor(() -> row("trade_posts", "content", "And one more reply without a quote") != null);
        // The second reply is sent without a new quote call, so its `quote` field is empty.
        assertEquals("", row("trade_posts", "content", "And one more reply without a quote").get("quote").getAsString());

        deal.onBackPressed();
        // Leaving the page sets `RESULT_OK` for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
    }

    @Test
    public void aReplyShorterThanTenCharactersIsRefused() {
        login();
        DealDetailActivity deal = open("5012");
        waitFor(() -> page(deal).contains("Only today."));
        ((EditText) deal.findViewById(R.id.input_edittext)).setText("ok");
        deal.findViewById(R.id.send_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(deal.getString(R.string.post_empty_topic_hint), toast());
        assertNull(row("trade_posts", "content", "ok"));
    }

    @Test
    public void aReportIsSentOnceAndTheSecondIsRefused() {
        login();
        DealDetailActivity deal = open("5001");
        waitFor(() -> page(deal).contains("5000 gold"));
        deal.findViewById(R.id.report).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The report button opens a popup menu. The exchange item is stored with `report_type`
        // "3".
        menu.getContentView().findViewById(R.id.deal_exchange_report).performClick();
        waitFor(() -> row("trade_reports", "tid", "5001") != null);
        assertEquals("3", row("trade_reports", "tid", "5001").get("report_type").getAsString());
        waitFor(() -> deal.getString(R.string.tip_report_success).equals(toast()));

        deal.findViewById(R.id.report).performClick();
        // A second report on the same deal, even of another kind, gets the failure toast, and the
        // table keeps one row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deal_sale_report).performClick();
        waitFor(() -> deal.getString(R.string.tip_report_failed).equals(toast()));
        assertEquals(1, server.table("trade_reports").size());
    }

    @Test
    public void aPictureInAReplyOpensTheFullImageScreen() {
        DealDetailActivity deal = open("5012");
        waitFor(() -> page(deal).contains("This is what I have to swap"));
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(image://\\[image\\][^\"]+)\"").matcher(page(deal));
        assertTrue(link.find());
        android.webkit.WebView view = ((PullToRefreshWebView) deal.findViewById(R.id.detail_web_view)).getRefreshableView();
        // The client must take this URL itself (return true) and start the full-image screen with
        // a list holding the one picture address.
        assertTrue(web(deal).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
        Intent full = shadowOf(deal).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(Collections.singletonList("http://bbs.example/attach/crystal.jpg"), full.getStringArrayListExtra("image_array"));
    }

    @Test
    public void thePostersNameOpensTheirDeals() {
        DealDetailActivity deal = open("5012");
        waitFor(() -> page(deal).contains("Only today."));
        DealDetailActivity$WebAppInterface bridge = (DealDetailActivity$WebAppInterface) web(deal).getJavascriptInterface("veltaVoObj");
        // The bridge receives the poster's id and name, and both are passed on to the deal history
        // screen.
        bridge.clickUser("2001", "trader42", "");
        Intent history = shadowOf(deal).getNextStartedActivity();
        assertEquals(UserDealHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("2001", history.getStringExtra("extra_user_id"));
        assertEquals("trader42", history.getStringExtra("extra_user_name"));
    }
}
