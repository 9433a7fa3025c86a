/*
 * Checks the login screen against the backend. It also provides the open, login and toasted
 * helpers that the register and password reset tests reuse. login is open plus a tap, so open
 * alone lets a test inspect the form before any request. toasted looks through every toast shown
 * so far, so a message is still found after a later toast replaced it.
 */
package com.tortatix.veltavo.ui.user.accout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.SPManager;
import com.tortatix.veltavo.ui.user.common.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTest {

    /** Opens the login screen as its callers do and types the account and password. */
    static LoginActivity open(String name, String password) {
        // The screen is built from createIntent, the same intent its callers use.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) activity.findViewById(R.id.username_input)).setText(name);
        ((EditText) activity.findViewById(R.id.password_input)).setText(password);
        return activity;
    }

    /** Then taps log in. */
    static LoginActivity login(String name, String password) {
        LoginActivity activity = open(name, password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /** A plain toast with the text, or a CustomToast (a view of its own) showing it. */
    static boolean toasted(String text) {
        // Custom toasts carry no plain text, so each shown toast's view is searched for
        // center_text first. A toast without a view is skipped here.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView view = toast.getView() == null ? null
                    : toast.getView().findViewById(veltavo.tortatix.com.customview.R.id.center_text);
            if (view != null && text.contentEquals(view.getText())) {
                return true;
            }
        }
        // Falls back to Robolectric's record of plain-text toasts.
        return ShadowToast.showedToast(text);
    }

    @Test
    public void logsInKeepsTheUserAndReturnsLoggedIn() {
        LoginActivity activity = login("tester", "secret123");
        waitFor(activity::isFinishing);

        assertEquals(LoginActivity.RESULT_LOGGED_IN, shadowOf(activity).getResultCode());
        UserManager users = UserManager.getInstance(activity);
        assertTrue(users.isLoggedIn());
        // The uid and group come from the backend's reply for tester.
        assertEquals("1001", users.getUser().getUid());
        assertEquals("Member", users.getUser().getGroup());
        // Kept for the next start: the stored user carries the token the server issued.
        assertTrue(SPManager.getInstance(activity).getUserInfos().contains(users.getUser().getToken()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity activity = login("tester", "wrong-one");
        waitFor(() -> toasted("Wrong password"));

        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance(activity).isLoggedIn());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        // An empty password leaves the login button disabled, so the GO action on the password
        // field is the only way left to try.
        LoginActivity activity = open("tester", "");
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        ((EditText) activity.findViewById(R.id.password_input)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The refusal shows the password hint text as a toast.
        waitFor(() -> toasted(activity.getString(R.string.txt_input_login_password_hint)));

        // An empty server log shows nothing was sent for the refused attempt.
        assertTrue(server.log.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
