/*
 * Robolectric test for the trade tab inside the main tab screen, served by the fake trade backend.
 * `openTradeTab` opens the tab and returns its fragment. The test then pages through the deal list
 * by pulling up until no deals are left and taps a row to open its deal.
 */
package com.tortatix.veltavo.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity;
import com.tortatix.veltavo.ui.trade.ui.DealFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The trade tab: the deal list with its total, paged by pulling up, a row opening its deal. */
public class DealFragmentTest extends TradeTest {

    /**
     * Taps the trade tab and idles the main looper so the fragment transaction runs; only then can
     * the fragment be found by its tag.
     */
    static DealFragment openTradeTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.findViewById(R.id.trade_tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DealFragment) main.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAG_TRADE);
    }

    @Test
    public void theTabListsTheDealsWithTheTotalAndPagesUpToTheLast() {
        DealFragment trade = openTradeTab();
        PullToRefreshListView pull = (PullToRefreshListView) trade.getView().findViewById(R.id.list_layout);
        ListView list = pull.getRefreshableView();
        // Pages hold ten deals: 22 deals give 10, 20 and then 22 rows.
        waitFor(() -> rows(list) == 10);
        assertEquals("22 deals in all", ((TextView) trade.getView().findViewById(R.id.sum_text)).getText().toString());
        assertTrue(rowText(list, 0).contains("Selling 30 crystals cheap"));

        pullUp(pull);
        waitFor(() -> rows(list) == 20);
        pullUp(pull);
        waitFor(() -> rows(list) == 22);
        // After the last page the list accepts only pull-from-start, so no further page can be
        // asked for.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        clickRow(list, 0);
        Intent detail = shadowOf(trade.getActivity()).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is deal 5012, passed to the detail screen as its thread id.
        assertEquals("5012", detail.getStringExtra("extra_thread_tid"));
    }
}
