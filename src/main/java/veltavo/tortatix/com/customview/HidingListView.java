/*
 * ListView that reports finger movement to a HidingScrollListener. On each move it passes the
 * distance from the touch-down point, then lets ListView handle the event as usual.
 */
package veltavo.tortatix.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import veltavo.tortatix.com.customview.listener.HidingScrollListener;

public class HidingListView extends ListView {
    private static final String TAG = "HidingListView";
    private float lastY;
    private float lastX;
    private HidingScrollListener scrollListener;

    public HidingListView(Context context) {
        super(context);
    }

    public HidingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HidingListView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Deltas are measured from this down point, not from the previous move, so they grow
            // during a gesture. For example, with a down at y=500, a move to y=450 gives dy=50 and
            // a move to 400 gives dy=100.
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollListener == null) {
                return super.onTouchEvent(ev);
            }
            scrollListener.updateVisibility(lastX - ev.getX(), lastY - ev.getY());
        }

        return super.onTouchEvent(ev);
    }

    public void setScrollListener(HidingScrollListener listener) {
        // The same listener receives both ListView scroll callbacks and the touch deltas.
        setOnScrollListener(listener);
        scrollListener = listener;
    }


}
