/*
 * Checks the friends screens against the backend after logging in: the friends list and the
 * profile a row opens, agreeing to a pending request, and removing a friend from the profile. Each
 * list lives inside a PullToRefreshListView, so the list helper unwraps the inner ListView.
 * Outcomes are read from the backend's me_friends table and the activities' result codes.
 */
package com.tortatix.veltavo.ui.user.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.profile.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My friends, the friend requests and a friend's profile. */
public class FriendsTest extends MeBackendTest {

    private static ListView list(android.app.Activity activity, int id) {
        return (ListView) ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void friendsListsTheFriendsAndARowOpensTheProfile() {
        login();
        // A user without an avatar.
        row("users", "uid", "1002").addProperty("avatar", "");
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class,
                MyFriendsActivity.createIntent(RuntimeEnvironment.getApplication(), MyFriendsActivity.Which.SHOW)).setup().get();
        ListView list = list(friends, R.id.listView);
        waitFor(() -> rows(list) == 1);
        assertTrue(rowText(list, 0).contains("friend01"));
        clickRow(list, 0);
        // The profile is started for a result, so it is taken from the for-result queue.
        Intent profile = shadowOf(friends).getNextStartedActivityForResult().intent;
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is built from the started intent and its avatar view is drawn with the empty
        // avatar set above.
        draw(Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get().findViewById(R.id.avatar));
    }

    @Test
    public void agreeingToARequestMakesFriendsOnTheServer() {
        login();
        AddFriendsActivity requests = Robolectric.buildActivity(AddFriendsActivity.class,
                AddFriendsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView list = list(requests, R.id.list);
        waitFor(() -> rows(list) == 1);
        assertTrue(rowText(list, 0).contains("asker001"));
        // The agree button lives inside the row view, built here from the adapter at the first
        // data position after the headers.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.agree_button).performClick();
        // The agreed request leaves the list, and the asker becomes a friend with fuid 1003.
        waitFor(() -> rows(list) == 0);
        assertNotNull(row("me_friends", "fuid", "1003"));
        // The screen sets result code 1 after the agreement.
        assertEquals(1, shadowOf(requests).getResultCode());
    }

    @Test
    public void theProfileRemovesAFriend() {
        login();
        // Only uid and name are set. The delete button appears only after the profile has loaded,
        // so the test waits for it.
        User friend = new User();
        friend.setUid("1002");
        friend.setName("friend01");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.newIntent(RuntimeEnvironment.getApplication(), friend)).setup().get();
        waitFor(() -> profile.findViewById(R.id.delete).isShown());
        profile.findViewById(R.id.delete).performClick();
        // After the removal the add-friend button shows, the me_friends row is gone and
        // RESULT_FRIEND_CHANGED is set.
        waitFor(() -> profile.findViewById(R.id.add_friend).isShown());
        assertNull(row("me_friends", "fuid", "1002"));
        assertEquals(UserProfileActivity.RESULT_FRIEND_CHANGED, shadowOf(profile).getResultCode());
    }
}
