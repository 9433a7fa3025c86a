/*
 * Helpers for screen tests that read back what a screen shows. texts walks a view tree depth first
 * and joins each visible TextView's text, putting a '|' after each one. rowText runs one adapter
 * row through texts, and rows counts adapter rows without header and footer views. Taps first call
 * aSecondLater so that the app's double-tap guard lets them through. Row positions are always
 * offset by the header count, so row 0 is the first data row.
 */
package com.tortatix.veltavo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/** The me screens' tests: the texts and rows a screen shows. */
public abstract class MeBackendTest extends BackendTest {

    /** Every text of a view and its children, one after the other. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only this view's own visibility is checked, and children are walked either way, so a
        // visible TextView inside a hidden group is still collected. For example, a group holding
        // TextViews "A" and "B" yields "A|B|".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Draws an avatar as the screen does (a loaded one is the server's 64 px picture). */
    protected static void draw(ImageView avatar) {
        // The canvas is 56 by 56 and is thrown away after the draw; only the view's drawing pass
        // matters.
        avatar.draw(new Canvas(Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, without its header and footer views. */
    protected static int rows(ListView list) {
        // With no adapter this returns 0. For example, 12 adapter items with one header and one
        // footer view give 10 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static String rowText(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row view, which is read and then
        // discarded.
        return texts(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list));
    }

    /** A tap a second after the last one the app saw, so its double-tap guard lets it through. */
    protected static void clickRow(ListView list, int row) {
        aSecondLater();
        // The clicked view is null and the id is 0. The position includes the header views, so the
        // item listener sees the same position a real tap would give.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
    }

    protected static void click(View view) {
        aSecondLater();
        view.performClick();
    }
}
