/*
 * Checks the daily sign-in screen with two instances opened before either signs, so the second
 * still offers its button. The first waits for 30 day rows and the Sign in label, then signs. It
 * must disable its button, and the server must hold exactly one forum_signins row. The second
 * screen's press must be refused by the server with a status text, leaving the count at one.
 */
package com.tortatix.veltavo.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.forum.ui.ForumSignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The daily sign-in screen. */
public class SignInTest extends ForumTestBase {

    @Test
    public void signInShowsThirtyDaysSignsOnceAndASecondSignTheSameDayIsRefused() {
        login();
        ForumSignInActivity first = open(ForumSignInActivity.class, ForumSignInActivity.createIntent(RuntimeEnvironment.getApplication()));
        ForumSignInActivity second = open(ForumSignInActivity.class, ForumSignInActivity.createIntent(RuntimeEnvironment.getApplication()));
        ListView days = first.findViewById(R.id.forum_sign_day_list);
        TextView button = first.findViewById(R.id.forum_sign_button);
        // The list and the label are checked together, so the click happens only once the screen
        // shows both its days and an unsigned state.
        waitFor(() -> days.getAdapter().getCount() == 30 && "Sign in".equals(button.getText().toString()));

        button.performClick();
        waitFor(() -> server.table("forum_signins").size() == 1 && "Signed in today".equals(button.getText().toString()));
        // The button turns off as well as relabelled, so the same screen cannot send a second
        // sign-in.
        assertFalse(button.isEnabled());

        // the second screen still offers the button; the server answers that today is signed
        second.findViewById(R.id.forum_sign_button).performClick();
        TextView status = second.findViewById(R.id.forum_sign_today_status_text);
        waitFor(() -> "You already signed in today".equals(status.getText().toString()));
        // The refused attempt must add no row.
        assertEquals(1, server.table("forum_signins").size());
    }
}
