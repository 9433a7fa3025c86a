/*
 * Searches threads for console and follows the results through paging, history and opening one.
 * The first page shows 20 of 25 results, one pull-up loads the other 5, and a second pull-up shows
 * the no-more toast and stops refreshing. After the screen is paused the keyword must be in the
 * search history and the results must be searchable locally. A result tap then starts the thread
 * page.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.forum.ui.ThreadSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Thread search from the tab's search button. */
public class ThreadSearchTest extends ForumTestBase {

    @Test
    public void searchListsPagedResultsKeepsHistoryAndSuggestionsAndOpensAThread() {
        // The controller is kept, not just the activity, so the screen can be paused later in the
        // test.
        ActivityController<ThreadSearchActivity> screen = Robolectric.buildActivity(ThreadSearchActivity.class,
                ThreadSearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        ThreadSearchActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.input_keyword)).setText("console");
        click(activity, R.id.button_search);
        ListView results = ((PullToRefreshListView) activity.findViewById(R.id.search_result_list)).getRefreshableView();
        // Counts result rows only, leaving out the list's header and footer views.
        waitFor(() -> results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 20);
        assertEquals("25 results", ((TextView) activity.findViewById(R.id.search_result_count)).getText().toString());
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.search_result_list);
        pullUp(pull);
        waitFor(() -> results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 25);
        pullUp(pull);
        assertEquals("No more results", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(veltavo.tortatix.com.customview.R.id.center_text)).getText().toString());
        // With nothing left to load, the pull must end at once instead of staying in the
        // refreshing state.
        assertFalse(pull.isRefreshing());
        screen.pause();
        // The history is read after pause(), and the newest keyword is first.
        assertEquals("console", SPManager.getInstance(activity).getAllHistoryForumSearch().get(0));
        waitFor(() -> DBInstance.getInstance(activity).searchThreads("thread 2").size() > 0);

        int first = results.getHeaderViewsCount();
        aSecondLater();
        // getView builds the row for the first real result, at the position right after the
        // headers.
        results.performItemClick(results.getAdapter().getView(first, null, results), first, 0);
        Intent intent = started(activity);
        assertEquals(ForumDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Only the prefix of the thread id is checked.
        assertTrue(intent.getStringExtra("tid").startsWith("10"));
    }
}
