/*
 * Opens CollectionActivity, whose view pager holds the news favourites as page 0 and the thread
 * favourites as page 1. Each page is a PullToRefreshListView, and list digs out the ListView
 * inside it. The tests fill the server tables or the device database, then wait until the pager
 * has both pages and the expected number of rows. They check removal after the confirm dialog,
 * loading the next news page, and the device-saved threads shown when logged out.
 */
package com.tortatix.veltavo.ui.collection;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.user.profile.bean.Subject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The favourites: news and threads, from the server when logged in and from the device when not. */
public class CollectionActivityTest extends MeBackendTest {

    private static ListView list(CollectionActivity activity, int page) {
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        // The pager's child at the given index is searched for its listView, and
        // getRefreshableView returns the plain ListView that MeBackendTest's helpers work on.
        return (ListView) ((PullToRefreshListView) pager.getChildAt(page).findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void aFavouriteThreadIsListedAndRemovedAfterTheConfirm() {
        login();
        JsonObject fav = new JsonObject();
        fav.addProperty("uid", "1001");
        fav.addProperty("tid", "1001");
        fav.addProperty("time", 1700000000L);
        server.table("forum_fav_threads").add(fav);
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class,
                CollectionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The list is looked up again on every poll, because the page may not exist yet when the
        // wait starts.
        waitFor(() -> ((ViewGroup) favourites.findViewById(R.id.viewPager)).getChildCount() == 2 && rows(list(favourites, 1)) == 1);
        ListView threads = list(favourites, 1);
        assertTrue(rowText(threads, 0).contains("Console thread 1"));
        // The long-click listener is called directly, at the header-offset position of row 0.
        threads.getOnItemLongClickListener().onItemLongClick(threads, null, threads.getHeaderViewsCount(), 0);
        // The dialog's positive button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> rows(threads) == 0);
        // A null row means the removal reached the server's table, not only the list.
        assertNull(row("forum_fav_threads", "uid", "1001"));
    }

    @Test
    public void theNextPageOfFavouriteNewsStartsAfterTheLastOneShown() {
        login();
        // Twelve news favourites with rising timeline values are added, while the first page shows
        // only 10.
        for (int i = 1; i <= 12; i++) {
            JsonObject fav = new JsonObject();
            fav.addProperty("uid", "1001");
            fav.addProperty("news_id", String.valueOf(1000 + i));
            fav.addProperty("timeline", 1700000000L + i);
            server.table("news_favs").add(fav);
        }
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class,
                CollectionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor(() -> ((ViewGroup) favourites.findViewById(R.id.viewPager)).getChildCount() == 2 && rows(list(favourites, 0)) == 10);
        CollectionListFragment news = (CollectionListFragment) favourites.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // Twelve rows afterwards means the second page added exactly the two rows not yet shown.
        news.onPullUpToRefresh(null);
        waitFor(() -> rows(list(favourites, 0)) == 12);
    }

    @Test
    public void loggedOutTheThreadsSavedOnTheDeviceAreListed() {
        // When logged out, the threads page reads the device database instead of the server.
        logout();
        Subject subject = new Subject();
        subject.setTid(1001);
        subject.setSubject("Saved on the device");
        DBInstance.getInstance(RuntimeEnvironment.getApplication()).saveSubject(subject);
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class,
                CollectionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        waitFor(() -> ((ViewGroup) favourites.findViewById(R.id.viewPager)).getChildCount() == 2 && rows(list(favourites, 1)) == 1);
        // The row's first text is the saved subject, followed by texts' '|' separator.
        assertTrue(rowText(list(favourites, 1), 0).startsWith("Saved on the device|"));
    }
}
