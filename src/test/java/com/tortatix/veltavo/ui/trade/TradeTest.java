/*
 * Shared helpers for the trade tests on top of MeBackendTest: reading the latest toast's text and
 * tapping a list row.
 */
package com.tortatix.veltavo.ui.trade;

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
        // getTextOfLatestToast is null for a toast with a custom view, so the text is then read
        // from that view's center_text.
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) toast.getView().findViewById(veltavo.tortatix.com.customview.R.id.center_text)).getText().toString();
    }

    protected static void clickRow(ListView list, int row) {
        aSecondLater();
        // Header views count in item positions, so row 0 is the first data row.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

}
