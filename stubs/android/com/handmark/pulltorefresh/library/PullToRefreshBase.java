/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library):
 * a vertical layout holding a header line, the wrapped view and a footer line. Dragging down when
 * the wrapped view is at its top (or up when it is at its end), past a threshold, starts a refresh
 * and calls the listener; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * There is no MANUAL_REFRESH_ONLY here, unlike Android-PullToRefresh, whose Mode also has
         * it.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** One indicator line: its labels, shown while pulling or refreshing, or a fixed note. */
    static class LoadingLayout extends TextView {
        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        CharSequence refreshingLabel = "Loading…";
        CharSequence note;
        int state; // 0 hidden, 1 pulling, 2 release, 3 refreshing

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setState(0);
        }

        void setState(int state) {
            this.state = state;
            refreshText();
        }

        void refreshText() {
            CharSequence text = state == 1 ? pullLabel : state == 2 ? releaseLabel : state == 3 ? refreshingLabel : note;
            setText(text);
            setVisibility(state != 0 || note != null ? VISIBLE : GONE);
        }
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean noMore;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private LoadingLayout pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        // Clears the wrapped view's id; Android-PullToRefresh gives a wrapped ListView or
        // ExpandableListView the id android.R.id.list.
        refreshableView.setId(View.NO_ID);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Sets the mode, and shows the label as a fixed note at each end the mode leaves off (e.g.
     * "all loaded"), or as the pull label of each end it allows.
     */
    public final void setMode(Mode mode, String label) {
        setMode(mode);
        header.note = mode.permitsPullFromStart() ? null : label;
        footer.note = mode.permitsPullFromEnd() ? null : label;
        if (mode.permitsPullFromStart()) {
            header.pullLabel = label;
        }
        if (mode.permitsPullFromEnd()) {
            footer.pullLabel = label;
        }
        header.refreshText();
        footer.refreshText();
    }

    /** With no more to load, a pull from the end starts nothing. */
    public final void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * Keeps any OnRefreshListener2 set before, and startRefresh prefers this kind;
     * Android-PullToRefresh clears the other kind of listener when one is set.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
        if (includeStart) {
            layouts.add(header);
        }
        if (includeEnd) {
            layouts.add(footer);
        }
        return new LoadingLayoutProxy(this, layouts);
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start, as a pull down would, and calls the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored and nothing scrolls; in Android-PullToRefresh, true smooth-scrolls the
     * header into view.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh(header);
        }
    }

    /** Shows (or hides) the header as refreshing, without calling the listener. */
    public final void setHeaderRefreshing(boolean headerRefreshing) {
        refreshing = headerRefreshing;
        header.setState(headerRefreshing ? 3 : 0);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setState(0);
        footer.setState(0);
    }

    private void startRefresh(LoadingLayout end) {
        refreshing = true;
        end.setState(3);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (end == header) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private int threshold() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && pulling == null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                pulling = header;
            } else if (dy < -touchSlop && mode.permitsPullFromEnd() && !noMore && isReadyForPullEnd()) {
                pulling = footer;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == null) {
            return super.onTouchEvent(ev);
        }
        boolean past = Math.abs(ev.getY() - downY) / 2 >= threshold();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.setState(past ? 2 : 1);
                break;
            case MotionEvent.ACTION_UP:
                if (past) {
                    startRefresh(pulling);
                } else {
                    pulling.setState(0);
                }
                pulling = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling.setState(0);
                pulling = null;
                break;
        }
        return true;
    }
}
