/*
 * Robolectric test for the reminds screen, a pager with two pull-to-refresh lists filled from the
 * fake backend for a logged-in user. `list` reaches the inner `ListView` of one page. The test
 * waits until both pages exist and hold their rows, then taps the forum rows and checks the screen
 * each one starts.
 */
package com.tortatix.veltavo.ui.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The reminds: forum reminds on the first page, replies to the user's news comments on the second. */
public class RemindActivityTest extends MeBackendTest {

    /**
     * Takes the pager's child at index `page` as that page. This holds only while both pages are
     * attached in order, which is why the test waits for a child count of 2.
     */
    private static ListView list(RemindActivity activity, int page) {
        android.view.ViewGroup pager = activity.findViewById(R.id.pager);
        PullToRefreshListView view = (PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.list);
        return (ListView) view.getRefreshableView();
    }

    @Test
    public void forumRemindsOpenTheThreadOrTheNoticeAndNewsRepliesAreListed() {
        login();
        RemindActivity reminds = Robolectric.buildActivity(RemindActivity.class,
                RemindActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Page 0 should hold two forum reminds and page 1 one news reply; the test waits for all
        // three conditions together.
        waitFor(() -> ((android.view.ViewGroup) reminds.findViewById(R.id.pager)).getChildCount() == 2
                && rows(list(reminds, 0)) == 2 && rows(list(reminds, 1)) == 1);
        ListView forum = list(reminds, 0);
        // Newest first: the notice, then the reply in thread 1001.
        clickRow(forum, 0);
        Intent notice = shadowOf(reminds).getNextStartedActivity();
        assertEquals(SystemRemindDetailActivity.class.getName(), notice.getComponent().getClassName());
        // The second row is a reply in a thread, so the thread screen is started with thread id
        // 1001 somewhere in its extras.
        clickRow(forum, 1);
        Intent thread = shadowOf(reminds).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertTrue(thread.getExtras().toString().contains("1001"));
        // The news reply row shows the text of the reply to the user's comment.
        assertTrue(rowText(list(reminds, 1), 0).contains("I agree with you"));
    }
}
