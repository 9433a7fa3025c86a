/*
 * Checks a forum's thread list screen, which holds a pager of pull-to-refresh lists. threads()
 * takes the first list found, rows() counts adapter items less headers and footers, and
 * indicator() reads the page label. One test walks forum 101 through two pages of 20 and 5
 * threads, a type filter down to 12, opening a thread that is then marked read, and a visit into
 * and out of sub-forum 103. The other test favourites forum 102 locally while logged out, then
 * forum 101 on the server once logged in.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SubjectClickStatusSharedPreference;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.bean.Subject;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.forum.ui.ForumSubjectListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A forum's thread list, its pages, type filter, sub-forums and favourite. */
public class ThreadListTest extends ForumTestBase {

    static ListView threads(ForumSubjectListActivity activity) {
        // the page on screen is the pager's current one; its list is the first one found
        return ((PullToRefreshListView) activity.findViewById(R.id.forum_subject_list_view)).getRefreshableView();
    }

    static int rows(ListView list) {
        // With no adapter yet the count is 0, so waitFor can poll before the first load. For
        // example, 20 threads plus one header and one footer give 22 - 1 - 1 = 20.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String indicator(ForumSubjectListActivity activity) {
        return ((TextView) activity.findViewById(R.id.forum_page_indicator)).getText().toString();
    }

    @Test
    public void threadListPagesFiltersDrillsIntoSubForumsAndMarksReadThreads() {
        ForumSubjectListActivity activity = open(ForumSubjectListActivity.class,
                ForumSubjectListActivity.createIntent(RuntimeEnvironment.getApplication(), "101", "Console games"));
        waitFor(() -> rows(threads(activity)) == 20 && "1/2".equals(indicator(activity)));
        // The expected title is the forum name cut short and ended with an ellipsis.
        assertEquals("Console gam...", ((TextView) activity.findViewById(R.id.forum_main_title)).getText().toString());

        click(activity, R.id.forum_page_select_next);
        // Page 2 holds the remaining 5 of the forum's 25 threads.
        waitFor(() -> "2/2".equals(indicator(activity)) && rows(threads(activity)) == 5);

        // type filter: the grid holds "All" and the forum's two types
        click(activity, R.id.forum_main_filter_toggle);
        GridView grid = activity.findViewById(R.id.forum_main_filter_category);
        // Three cells, All plus two types; cell 2 is the second type, and filtering by it leaves
        // 12 threads on a single page.
        assertEquals(3, grid.getAdapter().getCount());
        aSecondLater();
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        click(activity, R.id.forum_main_filter_confirm);
        waitFor(() -> "1/1".equals(indicator(activity)) && rows(threads(activity)) == 12);

        // a tap opens the thread and greys it as read for this user
        ListView list = threads(activity);
        Subject first = (Subject) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The click goes to a view inside the row, not to the list, because that inner view is the
        // one that handles the tap.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.forum_sign_scrollView).performClick();
        Intent detail = started(activity);
        assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.tid, detail.getStringExtra("tid"));
        // Asserted straight after the tap, so the read mark is already written when the click
        // returns.
        assertTrue(SubjectClickStatusSharedPreference.getInstance(activity).isClicked(first, ""));

        // sub-forums: the title lists them, a tap drills in, back comes out again
        click(activity, R.id.forum_main_title);
        ListView subForums = activity.findViewById(R.id.forum_main_subforum_list);
        assertEquals(1, subForums.getAdapter().getCount());
        View handhelds = subForums.getAdapter().getView(0, null, subForums);
        aSecondLater();
        subForums.performItemClick(handhelds, 0, 0);
        // stackTags grows by one for each drill-in, and currentTag names the sub-forum now shown;
        // back pops it to one entry again.
        assertEquals(2, activity.stackTags.size());
        assertEquals("103", activity.currentTag);
        activity.onBackPressed();
        assertEquals(1, activity.stackTags.size());
    }

    @Test
    public void favouriteForumGoesToTheLocalTableLoggedOutAndToTheServerLoggedIn() throws Exception {
        ForumSubjectListActivity activity = open(ForumSubjectListActivity.class,
                ForumSubjectListActivity.createIntent(RuntimeEnvironment.getApplication(), "102", "PC games"));
        waitFor(() -> rows(threads(activity)) == 1);
        click(activity, R.id.forum_main_favor);
        // Logged out, the favourite is written locally during the click, so it can be asserted at
        // once.
        assertNotNull(DBInstance.getInstance(activity).getFavorForum("102"));
        assertTrue(activity.findViewById(R.id.forum_main_favor).isSelected());

        login();
        ForumSubjectListActivity again = open(ForumSubjectListActivity.class,
                ForumSubjectListActivity.createIntent(RuntimeEnvironment.getApplication(), "101", "Console games"));
        waitFor(() -> rows(threads(again)) == 20);
        // the pager's second page loads the same forum too, and its answer sets the button as well
        waitFor(() -> server.log.stream().filter(line -> line.startsWith("post_list") && line.contains("fid=101")).count() == 2);
        // Fifty rounds of 20 ms, about a second, give the late answer time to land, so that it
        // does not overwrite the state the press is about to set.
        for (int i = 0; i < 50; i++) {
            waitFor(() -> true);
            Thread.sleep(20);
        }
        click(again, R.id.forum_main_favor);
        waitFor(() -> again.findViewById(R.id.forum_main_favor).isSelected());
        // The first server row must be forum 101, since the earlier favourite of forum 102 went
        // only to the local table.
        assertEquals("101", server.table("forum_fav_forums").get(0).get("fid").getAsString());
    }
}
