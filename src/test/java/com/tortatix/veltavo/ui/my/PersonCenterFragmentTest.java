/*
 * Robolectric tests of the "me" tab of `MainTabActivity` for a logged-in user, a logged-out user,
 * and a user who logs in from the tab. Each test builds the tab through `meTab`, which restores
 * the saved tab key so the "me" fragment is the one shown. The tests then read the header, the
 * count badges and the activity each row starts through Robolectric's started-activity queue.
 */
package com.tortatix.veltavo.ui.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.MainTabActivity;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.friends.MyFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The "me" tab of MainTabActivity. */
public class PersonCenterFragmentTest extends MeBackendTest {

    /**
     * Saved state with `KEY_SAVED_TAB` set to `TAG_MY` makes the activity open on the "me" tab.
     * The controller is returned, not just the activity, so a test can pause and resume it later.
     */
    private ActivityController<MainTabActivity> meTab() {
        Bundle saved = new Bundle();
        saved.putString(MainTabActivity.KEY_SAVED_TAB, MainTabActivity.TAG_MY);
        return Robolectric.buildActivity(MainTabActivity.class).create(saved).start().resume().visible();
    }

    private MainTabActivity openMeTab() {
        return meTab().get();
    }

    /**
     * `getNextStartedActivity` takes the oldest started intent off the queue, so each call reads
     * the next start, and the call fails with a null pointer if nothing was started.
     */
    private String opened(MainTabActivity tab) {
        return shadowOf(tab).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInShowsTheUserAndTheServersCountsAndOpensFriends() {
        login();
        // A friend request newer than the friends screen was last looked at, and friend01's unread message.
        row("me_friend_requests", "from", "1003").addProperty("timeline", System.currentTimeMillis() / 1000 + 60);
        MainTabActivity tab = openMeTab();
        ImageView avatar = tab.findViewById(R.id.header);
        draw(avatar);
        // Waits until the message count badge is shown and the avatar has loaded as a
        // 64-pixel-wide image, since both come asynchronously from the server.
        waitFor(() -> tab.findViewById(R.id.message_msg).getVisibility() == View.VISIBLE && avatar.getDrawable().getIntrinsicWidth() == 64);
        assertEquals("tester", text(tab, R.id.username));
        // The dot shows because the friend request set above is newer than the friends screen's
        // last look.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.left_dot).getVisibility());
        click(tab.findViewById(R.id.friends));
        assertEquals(MyFriendsActivity.class.getName(), opened(tab));
    }

    @Test
    public void loggedOutOffersLoginForTheRowsThatNeedAnAccount() {
        logout();
        MainTabActivity tab = openMeTab();
        // With no account, the name row offers login instead of a user name.
        assertEquals(tab.getString(R.string.user_login), text(tab, R.id.username));
        click(tab.findViewById(R.id.remind_layout));
        assertEquals(LoginActivity.class.getName(), opened(tab));
    }

    @Test
    public void backFromALoginTheTabShowsTheUsersCounts() {
        logout();
        ActivityController<MainTabActivity> tab = meTab();
        click(tab.get().findViewById(R.id.message_layout));
        // The login screen is built from the very intent the tab started, so it carries whatever
        // the tab put in it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(tab.get()).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText("tester");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret123");
        login.findViewById(R.id.login).performClick();
        // Login finishes the screen only after the server answers, so the test waits for that.
        waitFor(login::isFinishing);
        // Pausing and resuming the tab stands in for returning to it from the login screen; the
        // counts are expected to show only after this resume.
        tab.pause().resume();
        waitFor(() -> tab.get().findViewById(R.id.message_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.get().findViewById(R.id.thread_msg).getVisibility());
    }
}
