/*
 * Robolectric test for the subscriptions screen with the default tags and no login. Each
 * subscribed tag gets a tab, and each tab gets three pages in the pager. The test chooses a tag
 * and one of its lists, waits for that page's news, and taps a row to open the article.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.ViewUtil;
import com.tortatix.veltavo.ui.recommend.bean.NewsBean;
import com.tortatix.veltavo.ui.recommend.ui.NewsDetailActivity;
import com.viewpagerindicator.TwoLayerTabPageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The subscriptions screen: a tab a subscribed tag, its news in three lists, a row opens the article. */
public class SubscribeActivityTest extends BackendTest {
    @Test
    public void showsTheDefaultTagsAndTheirNews() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class,
                SubscribeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ViewPager pager = activity.findViewById(R.id.subscribe_viewpage);
        // Three default tags with three lists each give 3 × 3 = 9 pages.
        assertEquals(9, pager.getAdapter().getCount());
        // The indicator's first child holds one view per tag tab.
        ViewGroup tabs = (ViewGroup) ((TwoLayerTabPageIndicator) activity.findViewById(R.id.subscribe_tab_indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Tab labels are padded with two tab characters on each side.
        assertEquals("\t\tRPG\t\t", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        // Tag 1 starts at page 1 × 3 = 3, its first list.
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.tab_evaluation).performClick();
        // The evaluation tab picks that tag's third list: 3 + 2 = 5.
        assertEquals(5, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, `instantiateItem` returns the fragment already created for page 5 instead
        // of a new one.
        SubScribeDetailFragment page = (SubScribeDetailFragment) pager.getAdapter().instantiateItem(pager, 5);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first news row comes right after the header rows, so its position equals the header
        // count.
        NewsBean review = (NewsBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Review: Ember Saga", review.title);

        // The double-click guard counts from the last tap; this one comes a while after it.
        ViewUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(review.news_id, opened.getStringExtra("news_id"));
    }
}
