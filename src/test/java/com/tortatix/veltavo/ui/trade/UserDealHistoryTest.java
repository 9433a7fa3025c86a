/*
 * Opens one poster's deal history straight from its intent. It checks the header, the paging of
 * the list and the intent a row tap starts, all against the backend set up by TradeTest.
 */
package com.tortatix.veltavo.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity;
import com.tortatix.veltavo.ui.trade.ui.UserDealHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A poster's deals, opened from their name on a deal page. */
public class UserDealHistoryTest extends TradeTest {

    @Test
    public void thePostersDealsArePagedAndARowOpensThatDeal() {
        UserDealHistoryActivity history = Robolectric.buildActivity(UserDealHistoryActivity.class,
                UserDealHistoryActivity.newIntent(RuntimeEnvironment.getApplication(), "2001", "trader42", "")).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.lv_deal_articles);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 rows while the header reports 11 deals, so one row is still to
        // come.
        waitFor(() -> rows(list) == 10);
        assertEquals("trader42", ((TextView) history.findViewById(R.id.deals_user_username)).getText().toString());
        assertEquals("11 deals", ((TextView) history.findViewById(R.id.tv_deals_num)).getText().toString());
        assertTrue(rowText(list, 0).contains("Buying 500 wood"));

        // Pulling up loads the next page, which here adds only the eleventh row.
        pullUp(pull);
        waitFor(() -> rows(list) == 11);

        clickRow(list, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's thread id reaches DealDetailActivity as extra_thread_tid.
        assertEquals("5011", detail.getStringExtra("extra_thread_tid"));
    }
}
