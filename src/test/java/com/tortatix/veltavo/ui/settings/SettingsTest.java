/*
 * Robolectric tests for the settings screen and the two screens it opens, run against the fake
 * backend. Each test starts `SettingsActivity` with `open` after choosing a login state. The
 * thread visibility test builds the started screen from its intent and hands its result back to
 * settings by hand. The feedback test checks the contact check and the stored row.
 */
package com.tortatix.veltavo.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tortatix.veltavo.MeBackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.AppSettings;
import com.tortatix.veltavo.ui.user.common.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Settings, the thread visibility and the feedback form. */
public class SettingsTest extends MeBackendTest {

    /**
     * Takes the activity through setup with the screen's own intent.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void theSwitchAllowsBigPicturesWithoutWifiAndTheThreadRowNeedsAnAccount() {
        logout();
        SettingsActivity settings = open();
        // The switch flips whatever the stored value was, so the test works from either starting
        // state.
        boolean before = AppSettings.getInstance(settings).isNoWifiBigPic();
        settings.findViewById(R.id.tg_sw_load_big_img).performClick();
        assertEquals(!before, AppSettings.getInstance(settings).isNoWifiBigPic());
        // The switch view keeps its own state in a private `switchOn` field, read by reflection to
        // check that the view agrees with the stored setting.
        assertEquals(!before, ReflectionHelpers.getField(settings.findViewById(R.id.tg_sw_load_big_img), "switchOn"));
        settings.findViewById(R.id.tg_tv_topic_show_state).performClick();
        // Logged out, tapping the thread visibility row starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void hidingThreadsIsStoredOnTheServerAndShownInSettings() {
        login();
        SettingsActivity settings = open();
        settings.findViewById(R.id.tg_rl_change_topic_show).performClick();
        // Settings starts the screen for a result. Robolectric does not start it, so the test
        // builds `ThreadStateChangeActivity` from the recorded intent.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        ThreadStateChangeActivity state = Robolectric.buildActivity(ThreadStateChangeActivity.class, intent).setup().get();
        state.findViewById(R.id.tg_rb_hide).performClick();
        // Choosing hide updates the server first. The screen sets `RESULT_OK` only after that, so
        // the waits below see both the server row and the local user updated.
        waitFor(() -> shadowOf(state).getResultCode() == Activity.RESULT_OK);
        assertTrue(row("users", "uid", "1001").get("threadhide").getAsBoolean());
        assertTrue(UserManager.getInstance(settings).getUser().isThreadhide());
        // Delivers the result to settings by hand, which makes the row show the hidden label.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.hidden), text(settings, R.id.tg_tv_topic_show_state));
    }

    @Test
    public void feedbackNeedsAValidAddressAndIsStored() {
        login();
        SettingsActivity settings = open();
        settings.findViewById(R.id.tg_rl_feedback).performClick();
        FeedbackUnLoginActivity feedback = Robolectric.buildActivity(FeedbackUnLoginActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("The font is too small");
        ((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("not an address");
        // The contact is not an email address, so the form stays open and nothing is sent.
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("reader@example.com");
        feedback.findViewById(R.id.feedback_submit_button).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("The font is too small", row("me_feedback", "contact", "reader@example.com").get("content").getAsString());
        // The stored row takes the username of the logged-in account, `tester`.
        assertEquals("tester", row("me_feedback", "contact", "reader@example.com").get("username").getAsString());
    }
}
