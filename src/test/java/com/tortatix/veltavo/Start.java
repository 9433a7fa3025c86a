/*
 * Launches MainActivity under Robolectric, either with ACTION_MAIN or with ACTION_VIEW for the
 * start.uri property. It then advances the paused main looper past the splash and builds every
 * screen the splash started, oldest first, so the one kept at the end is the front screen. That
 * screen's decor view is laid out at 480 by 800 and drawn into a bitmap saved as a PNG. Its
 * visible non-empty texts go to a text file headed by the activity's class name. Native graphics
 * mode lets the draw produce real pixels for the picture.
 */
package com.tortatix.veltavo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.veltavo.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app under Robolectric from the launcher activity against the stand-in
 * backend, optionally with a deep-link URI (-Dstart.uri=...), waits past the splash, and saves
 * target/start-screen.png and target/start-screen.txt (the visible text).
 * Run: mvn test -Dtest=Start [-Dstart.uri='veltavo://open?fid=50&tid=5001']
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start extends BackendTest {
    @Test
    public void start() throws Exception {
        String uri = System.getProperty("start.uri", "");
        // An empty start.uri, which is the default, means a plain launcher start.
        Intent launch = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // With the looper paused, nothing the splash posts runs until the clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The splash starts the tab screen, and a deep-linked screen above it: the last one
        // started is in front (Robolectric hands it out first), so it is opened last.
        Deque<Intent> started = new ArrayDeque<>();
        // Pushing reverses the order. If the splash started the tab screen and then a deal, the
        // shadow hands out the deal first and the tab screen second, and after the pushes the
        // deque iterates the tab screen first and the deal last.
        for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            started.push(next);
        }
        Activity screen = splash.get();
        for (Intent next : started) {
            // Each screen is built fresh from its intent's class name and intent. The screen
            // variable ends as the last one built, which is the front screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Two seconds of looper time after each setup lets that screen's posted work run
            // before the next one is built or the capture is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 480 by 800, so that the drawing and
        // the text walk see a laid-out tree of known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored, so a target folder that already exists is fine.
        new File("target").mkdirs();
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter text = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            // The first line names the activity, so the text file tells which screen was in front.
            text.println(screen.getClass().getName());
            writeText(root, text);
        }
    }

    private static void writeText(View view, PrintWriter out) {
        // Unlike MeBackendTest.texts, a hidden view stops the walk for its whole subtree. Empty
        // texts are skipped, and each text gets its own line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
