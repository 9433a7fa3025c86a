package com.tortatix.veltavo.ui.trade;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tortatix.veltavo.MeBackendTest;

/** The trade screens' tests: the toast and the taps, beside the me tests' login and texts. */
public abstract class TradeTest extends MeBackendTest {

    /** The text of the latest toast, a plain one or the app's CustomToast. */
    protected static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) toast.getView().findViewById(veltavo.tortatix.com.customview.R.id.center_text)).getText().toString();
    }

    /**
     * Lets a second pass after a tap, so that the next tap is not taken for a quick second one
     * (the last tap's time outlives the test's clock, which starts again in each test).
     */
    protected static void later() {
        com.tortatix.veltavo.util.ViewUtil.isFastDoubleClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    protected static void clickRow(ListView list, int row) {
        later();
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Drags the list's end into view and pulls it up past the threshold, as a finger would. */
    protected static void pullUp(PullToRefreshBase<ListView> view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y - 30 * density, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - 200 * density, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y - 200 * density, 0));
    }
}
