/*
 * Tests the splash MainActivity and the MainTabActivity it opens. launch builds the splash, checks
 * it has started nothing yet, advances the main looper one second and expects the splash to be
 * finishing; each test then reads what it started. The tests cover tab switching, where exactly
 * one fragment is visible, and the mask shown and hidden through EventBus events. They also cover
 * the press-back-twice exit, the unread badge on the me tab, statistics requests made again after
 * a logout and login, and deep links that open a deal or a thread above the tab screen.
 */
package com.tortatix.veltavo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.event.ActionEvent;
import com.tortatix.veltavo.common.event.ActionType;
import com.tortatix.veltavo.ui.forum.ui.ForumDetailActivity;
import com.tortatix.veltavo.ui.my.stat.SettingStatisticsManager;
import com.tortatix.veltavo.ui.trade.ui.DealDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

public class MainActivityTest extends MeBackendTest {
    private MainActivity launch(Intent intent) {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Nothing may start before the delay, so the splash is shown first.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void theSplashOpensTheTabScreenWhoseTabsMaskAndBackKeyWork() {
        // A plain launcher start opens only the tab screen.
        Intent next = shadowOf(launch(new Intent(Intent.ACTION_MAIN))).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // The recommend tab is selected at start.
        assertEquals(MainTabActivity.TAG_RECOMMEND, tabs.currentTag);
        assertTrue(tabs.findViewById(R.id.recommend_tab).isSelected());

        // The order ends on recommend, so every tab is visited and the loop comes back to the
        // first one, whose fragment already exists.
        int[] tabIds = {R.id.trade_tab, R.id.game_tab, R.id.forum_tab, R.id.my_tab, R.id.recommend_tab};
        String[] tags = {MainTabActivity.TAG_TRADE, MainTabActivity.TAG_GAME, MainTabActivity.TAG_FORUM, MainTabActivity.TAG_MY, MainTabActivity.TAG_RECOMMEND};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            // idle runs the fragment transactions the click posted before the visibility checks.
            shadowOf(getMainLooper()).idle();
            assertEquals(tags[i], tabs.currentTag);
            assertTrue(tabs.findViewById(tabIds[i]).isSelected());
            for (String tag : tags) {
                Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(tag);
                // For every tag, its fragment is visible exactly when it is the selected tab; a
                // fragment never created counts as not visible.
                assertEquals(tag.equals(tags[i]), fragment != null && fragment.isVisible());
            }
        }

        // The events go to the default bus. Idling the looper lets a main-thread subscriber apply
        // them, and unmasking gives INVISIBLE, not GONE.
        EventBus.getDefault().post(new ActionEvent(ActionType.MASK_VIEW));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_mask).getVisibility());
        EventBus.getDefault().post(new ActionEvent(ActionType.UN_MASK_VIEW));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.view_mask).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The two back presses come with no clock time between them. The first shows the
        // re_click_quit text in the toast's custom center_text view and keeps the screen; the
        // second finishes it.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.center_text);
        assertEquals(tabs.getString(R.string.re_click_quit), toast.getText().toString());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void theMeBadgeShowsAnUnreadMessageUntilTheMeTabIsOpened() {
        login();
        // The first message row is addressed to user 1001 and marked unread, which gives the badge
        // something to show.
        server.table("me_messages").get(0).addProperty("to", "1001");
        server.table("me_messages").get(0).addProperty("read", false);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The badge appears only once the unread check has answered.
        waitFor(() -> tabs.findViewById(R.id.my_tab_reddot).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.my_tab).performClick();
        // Opening the me tab hides the badge at once, with no wait.
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.my_tab_reddot).getVisibility());
    }

    @Test
    public void anAnswerAfterALogOutDoesNotStopLaterUpdates() throws Exception {
        login();
        SettingStatisticsManager statistics = SettingStatisticsManager.getInstance(RuntimeEnvironment.getApplication());
        // The request is answered off the main thread, so the loop polls the server log with real
        // sleeps.
        statistics.scheduleUpdateTask();
        while (server.log.stream().noneMatch(line -> line.startsWith("setting_stat"))) {
            Thread.sleep(20);
        }
        logout();
        // About a second of real time, with the main looper idled on each step, lets an answer
        // that arrives after the logout be handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        login();
        statistics.scheduleUpdateTask();
        // Exactly two setting_stat lines mean the second scheduling reached the server even after
        // that late answer.
        waitFor(() -> server.log.stream().filter(line -> line.startsWith("setting_stat")).count() == 2);
    }

    @Test
    public void aDeepLinkOpensItsDealOrThreadAboveTheTabScreen() {
        // The last screen started is the one in front; Robolectric hands it out first.
        MainActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavo://open?fid=50&tid=7")));
        // fid=50 opens DealDetailActivity with the tid in extra_thread_tid. The tab screen,
        // started before it, comes out second.
        Intent deal = shadowOf(splash).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("7", deal.getStringExtra("extra_thread_tid"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavo://open?fid=12&tid=9")));
        Intent thread = shadowOf(splash).getNextStartedActivity();
        // fid=12 opens ForumDetailActivity with the tid under "tid".
        assertEquals(ForumDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("9", thread.getStringExtra("tid"));
        // This discards the tab-screen intent that lies below the thread.
        shadowOf(splash).getNextStartedActivity();

        // Without a tid, only the tab screen is opened.
        splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("veltavo://open?fid=12")));
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
