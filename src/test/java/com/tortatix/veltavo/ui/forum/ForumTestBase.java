/*
 * Common base of the forum tests. Before each test it logs the user out, empties the local
 * favourite-forum, draft and subject tables, and resets the category flag, so the tests do not
 * depend on their order. open(), started() and click() are shared helpers. open() drives an
 * activity through setup(), so its views exist when it returns.
 */
package com.tortatix.veltavo.ui.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortatix.veltavo.BackendTest;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.ui.forum.ui.ForumAllCategoryFragment;
import com.tortatix.veltavo.ui.user.common.UserManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The forum screens against the stand-in backend: starts logged out, login() signs the seed user in. */
public abstract class ForumTestBase extends BackendTest {

    @Before
    public void loggedOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The local tables outlive a test (DBInstance keeps the first test's context): start empty. */
    @Before
    public void emptyTables() {
        DBInstance db = DBInstance.getInstance(RuntimeEnvironment.getApplication());
        db.clearAllFavorForums();
        db.clearAllDrafts();
        db.clearAllSubjects();
        // saved once a process; each test has a fresh database
        ForumAllCategoryFragment.categoriesSaved = false;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the screen started last, or null. */
    protected static Intent started(Activity activity) {
        // Robolectric's getNextStartedActivity also removes the intent from its queue, so a second
        // call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
