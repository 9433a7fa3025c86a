/*
 * Turns drag distances and scroll positions into onHide and onShow calls. It tracks whether the
 * bar is shown, so each callback fires once per change.
 */
package veltavo.tortatix.com.customview.listener;

import android.widget.AbsListView;

/**
 * Hides a bar when the finger drags the list up and shows it again when it drags down or the list
 * is back at its top. HidingListView feeds it the drag distances.
 */
public abstract class HidingScrollListener implements AbsListView.OnScrollListener {

    private static final float HIDE_THRESHOLD = 20;

    /**
     * Starts true, matching a bar that is shown when the list first appears.
     */
    private boolean controlsVisible = true;

    /** dy is positive when the finger moved up since it went down. */
    public void updateVisibility(float dx, float dy) {
        // Only a move past 20 in either direction switches. While shown, dy 25 hides the bar.
        // While hidden, dy -10 does nothing and dy -25 shows it.
        if (controlsVisible && dy > HIDE_THRESHOLD) {
            controlsVisible = false;
            onHide();
        } else if (!controlsVisible && dy < -HIDE_THRESHOLD) {
            controlsVisible = true;
            onShow();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the first row shows the bar whatever the drag was, so it is never left hidden
        // at the top.
        if (firstVisibleItem == 0 && !controlsVisible) {
            controlsVisible = true;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
