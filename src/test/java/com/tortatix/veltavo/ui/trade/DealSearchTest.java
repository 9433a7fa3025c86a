/*
 * Robolectric tests for deal search, fed from the fake trade backend. `open` passes the deal types
 * from the server into the screen's intent and returns the lifecycle controller, so a test can
 * close the screen. `search` types a keyword and taps search. The tests check paging and the type
 * filter, then the ten kept keywords, then suggestions drawn from threads stored in the device
 * database.
 */
package com.tortatix.veltavo.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.ui.bean.SearchThread;
import com.tortatix.veltavo.ui.trade.bean.ThreadType;
import com.tortatix.veltavo.ui.trade.ui.DealSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

/** Searching deals: keyword, pages, the type filter, the kept keywords and the local suggestions. */
public class DealSearchTest extends TradeTest {

    /**
     * The type list is read from `trade_thread_types` so the filter shows the same types the
     * server uses.
     */
    private ActivityController<DealSearchActivity> open() {
        ArrayList<ThreadType> types = new ArrayList<>();
        for (JsonObject row : server.table("trade_thread_types")) {
            types.add(new ThreadType(row.get("id").getAsString(), row.get("name").getAsString()));
        }
        return Robolectric.buildActivity(DealSearchActivity.class,
                DealSearchActivity.createIntent(RuntimeEnvironment.getApplication(), types)).setup();
    }

    private static void search(DealSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.input_search)).setText(keyword);
        search.findViewById(R.id.text_search).performClick();
    }

    private static String count(DealSearchActivity search) {
        return ((TextView) search.findViewById(R.id.text_result_count)).getText().toString();
    }

    @Test
    public void aKeywordFindsTheDealsPageByPageAndATypeNarrowsThem() {
        DealSearchActivity search = open().get();
        PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.layout_result_list);
        ListView results = pull.getRefreshableView();
        search(search, "gold");
        waitFor(() -> rows(results) == 10);
        // Twelve matches: the first page shows 10, a pull-up adds 2, and a further pull-up only
        // shows the all-shown toast.
        assertEquals("12 results", count(search));
        pullUp(pull);
        waitFor(() -> rows(results) == 12);
        pullUp(pull);
        waitFor(() -> search.getString(R.string.search_result_all_hint).equals(toast()));
        assertEquals(12, rows(results));

        search(search, "selling");
        waitFor(() -> count(search).equals("17 results"));
        search.findViewById(R.id.layout_classify_bar).performClick();
        ListView types = (ListView) search.findViewById(R.id.list_classify);
        aSecondLater();
        // Picks position 5 of the type list; with "selling" this leaves one deal.
        types.performItemClick(null, 5, 0);
        waitFor(() -> count(search).equals("1 results"));
        assertTrue(rowText(results, 0).contains("Selling a level 80 mage"));

        // A new keyword keeps the chosen type: no character deal is about gold.
        search(search, "gold");
        // Waits until the count has changed from the last result before checking the new one.
        waitFor(() -> !count(search).equals("1 results"));
        assertEquals("0 results", count(search));
    }

    @Test
    public void tenKeywordsAreKeptAndTheFooterClearsThem() {
        ActivityController<DealSearchActivity> first = open();
        // Eleven searches against a limit of ten.
        for (int i = 1; i <= 11; i++) {
            search(first.get(), "keyword" + i);
        }
        // The test reads the stored keywords only after the screen has been destroyed.
        first.pause().stop().destroy();
        ArrayList<String> kept = SPManager.getInstance(RuntimeEnvironment.getApplication()).getAllHistoryForumSearch();
        assertEquals(10, kept.size());
        // Newest first: keyword11 is at index 0 and keyword2 at index 9, so keyword1, the oldest,
        // has been dropped.
        assertEquals("keyword11", kept.get(0));
        assertEquals("keyword2", kept.get(9));

        DealSearchActivity again = open().get();
        ListView history = (ListView) again.findViewById(R.id.list_search_history);
        assertEquals(10, rows(history));
        // The history list's footer clears both the shown list and the stored keywords.
        history.findViewById(R.id.text_hint).performClick();
        assertEquals(0, rows(history));
        assertTrue(SPManager.getInstance(RuntimeEnvironment.getApplication()).getAllHistoryForumSearch().isEmpty());
    }

    @Test
    public void typingSuggestsTheThreadsSavedOnTheDevice() {
        SearchThread saved = new SearchThread("777", "tester", "Gold price talk", "1", "0", "1700000000",
                "1700000000", "tester", false, "113857", false, "1 h ago", "252");
        // Puts one thread into the device database; the screen makes no server call for
        // suggestions here.
        DBInstance.getInstance(RuntimeEnvironment.getApplication()).saveSearchThreads(Collections.singletonList(saved));
        DealSearchActivity search = open().get();
        ((EditText) search.findViewById(R.id.input_search)).setText("price");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView suggestions = (ListView) search.findViewById(R.id.list_thread_result);
        assertEquals(1, rows(suggestions));
        assertTrue(rowText(suggestions, 0).contains("Gold price talk"));
    }
}
