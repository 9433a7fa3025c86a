/*
 * Robolectric tests for the recommend tab inside the main tab screen, fed from the fake backend.
 * `open` starts `MainTabActivity`, finds the fragment by its tag and waits until the list holds
 * rows beyond its header. `title` builds a fresh row view, so it shows the adapter's current
 * state, including the colour of read and unread rows. The tests cover paging to older news,
 * opening an article, marking it read, clearing the read history, and the label for today's news.
 */
package com.tortatix.veltavo.ui.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.ViewUtil;
import com.tortatix.veltavo.common.InformationClickStatusSharedPreference;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The first tab: focus gallery and news from news_toppic, older news on pull-up, a row opens its article. */
public class RecommendFragmentTest extends BackendTest {
    /**
     * Kept so a test can read the intents the fragment starts through its host activity.
     */
    private MainTabActivity host;
    private ListView list;

    private RecommendFragment open() {
        host = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecommendFragment fragment = (RecommendFragment) host.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAG_RECOMMEND);
        // The pull-to-refresh wrapper holds the real `ListView`, and adapter positions are counted
        // on that inner list.
        list = fragment.getView().<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.pulltorefreshlistview).getRefreshableView();
        // Header rows (the focus gallery) count in the adapter too, so the list has news only once
        // the count exceeds the header count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return fragment;
    }

    private TextView title(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.tvTitle);
    }

    @Test
    public void showsTheNewsPagesOlderNewsAndOpensAnArticle() {
        RecommendFragment fragment = open();
        assertEquals("Spring update brings new maps", ((TextView) fragment.getView().findViewById(R.id.focus_title)).getText().toString());
        // Position 1 is the first news row, because position 0 is the header.
        assertEquals("Ten tips for the first boss", title(1).getText().toString());
        int rows = list.getAdapter().getCount();

        // Passing false asks for older news. The request to `news_toppic` carries a `time=`
        // parameter, which the server log check below relies on.
        fragment.request(false);
        waitFor(() -> list.getAdapter().getCount() > rows);
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("news_toppic") && l.contains("time=")));

        NewsBean first = (NewsBean) list.getAdapter().getItem(1);
        // The colour of an unread title is recorded before the tap and compared after it: a read
        // row must be drawn differently.
        int unread = title(1).getCurrentTextColor();
        // The double-click guard counts from the last tap; this one comes a while after it.
        ViewUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Taps position 1, the same news row as `first`. The started intent must name the detail
        // screen and carry that row's `news_id`.
        list.performItemClick(title(1), 1, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.news_id, opened.getStringExtra("news_id"));
        assertTrue(title(1).getCurrentTextColor() != unread);

        // Settings cleared the read history.
        InformationClickStatusSharedPreference.getInstance(host).clearAll();
        // The event makes the list redraw from the cleared store, so the row goes back to the
        // unread colour recorded earlier.
        EventBus.getDefault().post(new ActionEvent<Object>(ActionType.CLICK_HISTORY_CLEAR));
        assertEquals(unread, title(1).getCurrentTextColor());
    }

    @Test
    public void labelsTodaysNewsToday() {
        // Copies an existing news row with a new id and a time of now in seconds. The test expects
        // this row at position 1, the first news row, labelled with the "today" string instead of
        // a time.
        JsonObject fresh = server.table("news_news").get(1).deepCopy();
        fresh.addProperty("news_id", "2001");
        fresh.addProperty("time", System.currentTimeMillis() / 1000);
        server.table("news_news").add(fresh);
        open();
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recommend_today),
                ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
    }
}
