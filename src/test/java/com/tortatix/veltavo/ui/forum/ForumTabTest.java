/*
 * Checks the forum tab of the main tab screen. openTab() builds the host, taps the forum tab and
 * idles the main looper, so that the fragment and its pages exist before any view lookup. The
 * category test waits for two groups with two forums in the first, for the PC forum to be kept for
 * search suggestions, and for the first-visit tip flag. The favourites tests fill the local table
 * when logged out, or the server's forum_fav_forums table when logged in. They then read titles
 * through row() and text(), which step over header views.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.forum.bean.Forum;
import com.tortatix.veltavo.ui.forum.ui.ForumFavorAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The forum tab, its category page and its favourite-forums page. */
public class ForumTabTest extends ForumTestBase {

    /** The tab screen, turned to the forum tab. */
    private FragmentActivity openTab() {
        // setup() runs the host through create, start and resume, so its tab views exist when the
        // forum tab is clicked.
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
        host.findViewById(R.id.forum_tab).performClick();
        // the tab's fragment and its pages come in with the looper's next pass
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // currentTag is read from the activity itself, which proves the click switched tabs before
        // the fragment's views are searched.
        assertEquals(MainTabActivity.TAG_FORUM, host.currentTag);
        return host;
    }

    @Test
    public void forumTabListsCategoriesKeepsTheirForumsForSearchAndTipsOnce() {
        FragmentActivity host = openTab();
        final ExpandableListAdapter adapter = ((PullToRefreshExpandableListView) host.findViewById(R.id.all_category_list_view))
                .getRefreshableView().getExpandableListAdapter();
        // Categories arrive asynchronously, so the test polls until the adapter holds two groups
        // instead of asserting at once.
        waitFor(() -> adapter.getGroupCount() == 2);
        assertEquals(2, adapter.getChildrenCount(0));
        waitFor(() -> DBInstance.getInstance(host).searchSuggestForums("PC").size() == 1);
        assertTrue(SPManager.getInstance(host).isFirstTimeInForumAndShowPop());
    }

    @Test
    public void favouritesPageShowsTheLocalTableWhenLoggedOut() {
        Forum local = new Forum();
        local.fid = "201";
        local.title = "Trading talk";
        local.timeLine = "1";
        // Saving before openTab() lets the tab find the favourite on its first load, and
        // emptyTables() in the base class makes it the only row.
        DBInstance.getInstance(RuntimeEnvironment.getApplication()).saveFavorForum(local);
        FragmentActivity host = openTab();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.plv_forum_category)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("Trading talk", text(list, 0));
        // with favourites to show, the tab turns to that page
        assertTrue(host.findViewById(R.id.second_tab).isSelected());
    }

    @Test
    public void favouritesPageListsTheServersFavouritesAndDeletesOneThere() {
        login();
        // The row is for uid 1001, the user login() signs in, and names forum 102. The list must
        // show that forum's title, PC games, so the title comes from the server's forum data, not
        // from this row.
        server.table("forum_fav_forums").add(JsonParser.parseString("{\"uid\":\"1001\",\"fid\":\"102\",\"timeline\":5}").getAsJsonObject());
        FragmentActivity host = openTab();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.plv_forum_category)).getRefreshableView();
        // Both checks are needed: row() walks laid-out children, not adapter items, so an adapter
        // count alone could still leave row() with nothing to find.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        assertEquals("PC games", text(list, 0));

        View row = row(list, 0);
        // The position passed is the row's own list position, which counts the pull-to-refresh
        // header. The positive button then asks the server to delete the favourite, and the test
        // waits for its table to empty.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> server.table("forum_fav_forums").isEmpty());
    }

    /** The n-th forum row of the list (header views of the pull-to-refresh list carry no holder). */
    static View row(ListView list, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // n-- == 0 is evaluated only for children tagged with a FavorViewHolder, so n counts
            // forum rows alone. For example, with n = 1 the first holder row lowers n to 0 and is
            // passed over, and the second holder row matches.
            if (list.getChildAt(i).getTag() instanceof ForumFavorAdapter.FavorViewHolder && n-- == 0) {
                return list.getChildAt(i);
            }
        }
        // Reached when fewer than n + 1 forum rows are laid out.
        throw new AssertionError("no row");
    }

    static String text(ListView list, int n) {
        return ((TextView) row(list, n).findViewById(R.id.id_tv_forum_category_favor_item_title)).getText().toString();
    }
}
