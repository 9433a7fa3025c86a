/*
 * Resets a password by phone code, then checks that the reset signs the user in and replaces the
 * old password. The code is read from the backend's user_codes table after the get-code tap, so no
 * real message is needed. The same UserManager instance is then used to log out and to check both
 * logins through LoginActivityTest's helpers.
 */
package com.tortatix.veltavo.ui.user.accout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.ui.user.common.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FindPasswordActivityTest extends BackendTest {

    @Test
    public void resetPasswordLogsInAndOnlyTheNewPasswordWorks() {
        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class,
                FindPasswordActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        ((EditText) activity.findViewById(R.id.input_account)).setText("13800000000");
        activity.findViewById(R.id.get_code_button).performClick();
        // The code request is asynchronous, so the table is read only once it has a row.
        waitFor(() -> !server.table("user_codes").isEmpty());
        JsonObject code = server.table("user_codes").get(0);
        assertEquals("13800000000", code.get("target").getAsString());
        ((EditText) activity.findViewById(R.id.input_code)).setText(code.get("code").getAsString());
        ((EditText) activity.findViewById(R.id.input_password)).setText("newpass1");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(activity::isFinishing);

        // A successful reset returns the same result code as a login.
        assertEquals(LoginActivity.RESULT_LOGGED_IN, shadowOf(activity).getResultCode());
        assertTrue(users.isLoggedIn());

        users.logout();
        // The old password is refused with the server's message, the screen stays open and the
        // user stays logged out.
        LoginActivity old = LoginActivityTest.login("tester", "secret123");
        waitFor(() -> LoginActivityTest.toasted("Wrong password"));
        assertFalse(old.isFinishing());
        assertFalse(users.isLoggedIn());
        LoginActivity fresh = LoginActivityTest.login("tester", "newpass1");
        waitFor(fresh::isFinishing);
        assertTrue(users.isLoggedIn());
    }
}
