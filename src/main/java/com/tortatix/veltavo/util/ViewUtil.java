/*
 * Static helpers that share one piece of state, the time of the last tap, kept for the whole
 * process. The keyboard helpers act on the activity's focused view. The size helpers read the
 * context's display metrics and resources. The alias methods give the same results under other
 * names.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Small view helpers shared by the screens: tap throttling, the soft keyboard and sizes.
 */
public class ViewUtil {
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every screen, so a tap on one button counts against a tap on any other within the
     * interval.
     */
    private static long lastClickTime;

    /**
     * True when the previous tap came less than half a second ago, so the caller drops this one.
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        // Updated even for a dropped tap. Taps at 0, 400 and 800 ms are all fast after the first,
        // since each gap is under 500; a tap at 1300 ms passes.
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static void hideSoftInput(Activity activity) {
        // Both keyboard calls need the focused view for its window token or as the target; with no
        // focus nothing happens.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showKeyboard(Activity activity) {
        showSoftInput(activity);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimen, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The keyboard starts hidden and resizes the window when it opens, so an input bar at the
     * bottom stays in view.
     */
    public static void initWindow(Window window) {
        // Both flags go in one mask: the state part starts the keyboard hidden and the adjust part
        // resizes the window.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
