package com.tortatix.veltavo.ui.trade;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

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

}
