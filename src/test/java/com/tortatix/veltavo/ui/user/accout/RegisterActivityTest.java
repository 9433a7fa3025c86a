/*
 * Covers registration against the backend: a full sign-up that logs in, the user-name check when
 * its field loses focus, and a wrong phone code. Each test gets a new RegisterActivity from the
 * @Before method. The flows read codes, accounts and requests straight from the backend's tables
 * and request log.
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterActivityTest extends BackendTest {
    /**
     * Rebuilt before every test, so no typed text carries over between tests.
     */
    private RegisterActivity activity;

    @Before
    public void openRegister() {
        activity = Robolectric.buildActivity(RegisterActivity.class,
                RegisterActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersLogsInAndCanLogInAgain() {
        type(R.id.register_phone_text, "13900000001");
        // The code is sent asynchronously and read from user_codes once it is stored.
        activity.findViewById(R.id.register_get_code_button).performClick();
        waitFor(() -> !server.table("user_codes").isEmpty());
        JsonObject code = server.table("user_codes").get(0);
        assertEquals("13900000001", code.get("target").getAsString());
        type(R.id.register_code_text, code.get("code").getAsString());
        type(R.id.register_username_text, "newuser1");
        type(R.id.register_password_text, "secret12");
        activity.findViewById(R.id.register_register_button).performClick();
        waitFor(activity::isFinishing);

        assertEquals(LoginActivity.RESULT_LOGGED_IN, shadowOf(activity).getResultCode());
        UserManager users = UserManager.getInstance(activity);
        assertTrue(users.isLoggedIn());
        assertEquals("newuser1", users.getUser().getName());

        // Logging out and back in with the new name and password shows the account itself was
        // stored, not just the session.
        users.logout();
        LoginActivity login = LoginActivityTest.login("newuser1", "secret12");
        waitFor(login::isFinishing);
        assertEquals(LoginActivity.RESULT_LOGGED_IN, shadowOf(login).getResultCode());
    }

    @Test
    public void aTakenUserNameIsCheckedWhenTheFieldIsLeft() {
        // The name check runs as focus leaves the user-name field for the password field.
        activity.findViewById(R.id.register_username_text).requestFocus();
        type(R.id.register_username_text, "tester");
        activity.findViewById(R.id.register_password_text).requestFocus();

        waitFor(() -> LoginActivityTest.toasted("This user name is taken"));
        // The check is the first request the screen sends.
        assertTrue(server.log.get(0).startsWith("verification_username"));
    }

    @Test
    public void aWrongCodeIsToldAndNoAccountIsMade() {
        type(R.id.register_phone_text, "13900000002");
        // The code is typed without a get-code tap, so no code was stored for this phone.
        type(R.id.register_code_text, "123456");
        type(R.id.register_username_text, "newuser2");
        type(R.id.register_password_text, "secret12");
        activity.findViewById(R.id.register_register_button).performClick();
        waitFor(() -> LoginActivityTest.toasted(activity.getString(R.string.error_phone_code_not_matched)));

        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance(activity).isLoggedIn());
        // No users row has the new name, so the refused sign-up made no account.
        assertTrue(server.table("users").stream().noneMatch(r -> r.get("name").getAsString().equals("newuser2")));
    }
}
