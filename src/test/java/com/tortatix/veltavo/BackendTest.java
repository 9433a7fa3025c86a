/*
 * Base for Robolectric tests that talk to a StubServer. Before each test it starts a server and
 * routes the app's plain HTTP through it as a proxy; after each test it stops the server and
 * clears the app's cached singletons. Its helpers log a user in from the server's own data, look
 * up server rows, run the main looper until a condition holds, and make taps and pull gestures the
 * way the screens expect. Subclasses call these helpers inside their tests, while setup and
 * teardown run on their own.
 */
package com.tortatix.veltavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tortatix.veltavo.ui.user.common.User;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.ViewUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.StubServer;

/** Starts the stand-in backend on a free port and points the app's HTTP at it as a proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected StubServer server;

    @Before
    public void startBackend() throws Exception {
        // The app's crash handler would end the test JVM; a crash on another thread is printed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Port 0 lets the server take any free port, which port() reports.
        server = new StubServer(0);
        // The JVM's default proxy selector reads these properties, so requests to http URLs go to
        // the stub whatever host they name. https URLs are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        forgetSingletons();
    }

    /**
     * The app's singletons keep the Application they were made with; each test gets a new one, so
     * every static field that holds an instance of its own class, or a Context, is cleared after a
     * test.
     */
    private void forgetSingletons() throws Exception {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString();
                // Skips nested and anonymous classes, whose names contain $, and every class
                // outside the app's three package roots.
                if (!name.endsWith(".class") || name.contains("$") || !(name.startsWith("com/tortatix") || name.startsWith("com/syvetro") || name.startsWith("veltavo/"))) {
                    continue;
                }
                // With initialize false, a class the test never loaded is not initialized just to
                // be scanned.
                Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false, getClass().getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    // Final statics are left alone, since Field.set cannot write them. Example:
                    // LoadingMarkorView.instance is a static LoadingMarkorView and is cleared.
                    // ViewUtil.lastClickTime is a long and is kept, which is why aSecondLater is
                    // needed.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && (field.getType() == type || Context.class.isAssignableFrom(field.getType()))) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Logs tester in as the login screen leaves it: the user the server knows, with a token. */
    protected User login() {
        // The row must exist and have an avatar, or the getAsString below throws.
        JsonObject row = row("users", "uid", "1001");
        row.addProperty("token", "t1001");
        User user = new User();
        user.setUid("1001");
        user.setName("tester");
        user.setToken("t1001");
        user.setAvatar(row.get("avatar").getAsString());
        UserManager.getInstance(RuntimeEnvironment.getApplication()).login(user);
        return user;
    }

    protected void logout() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    protected JsonObject row(String table, String field, String value) {
        // Values are compared as strings, so a numeric 1001 in the table matches "1001". The first
        // match wins, and no match gives null.
        for (JsonObject row : server.table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, since the server and network threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs whatever the app has posted to the main thread, such as answers handed
            // over from background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep lets background threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A second passes since the last tap, so a tap the screen guards against double taps
     * (ViewUtil.isFastDoubleClick, whose last time outlives a test while the clock starts again)
     * counts.
     */
    protected static void aSecondLater() {
        // The previous test's tap time may lie ahead of the restarted clock, making every gap
        // negative and every tap fast: with 5000 ms left over and the clock at 100, 100 - 5000 <
        // 500. This call sets the time to now, so a second later the gap is 1000 ms.
        ViewUtil.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the list's end into view and pulls it up past the threshold, as a finger would. */
    protected static void pullUp(PullToRefreshBase<ListView> view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        // Lets the list lay out at its last row before the touches begin.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the view's bottom so the touch lands inside it.
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A short move of 30 dp comes before the long one to 200 dp above the start, 10 ms apart,
        // with the density turning dp into pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 30 * density, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 200 * density, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 200 * density, 0));
    }
}
