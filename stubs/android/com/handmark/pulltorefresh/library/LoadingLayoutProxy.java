/*
 * Stand-in for Android-PullToRefresh's LoadingLayoutProxy (com.handmark.pulltorefresh.library):
 * hands each setting to the header, the footer or both of one pull-to-refresh view.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import java.util.List;

public class LoadingLayoutProxy implements ILoadingLayout {
    private final PullToRefreshBase<?> view;
    private final List<PullToRefreshBase.LoadingLayout> layouts;

    LoadingLayoutProxy(PullToRefreshBase<?> view, List<PullToRefreshBase.LoadingLayout> layouts) {
        this.view = view;
        this.layouts = layouts;
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (PullToRefreshBase.LoadingLayout l : layouts) {
            l.pullLabel = label;
            l.refreshText();
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (PullToRefreshBase.LoadingLayout l : layouts) {
            l.releaseLabel = label;
            l.refreshText();
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (PullToRefreshBase.LoadingLayout l : layouts) {
            l.refreshingLabel = label;
            l.refreshText();
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (PullToRefreshBase.LoadingLayout l : layouts) {
            // Here the drawable becomes the left compound drawable of each text line, while
            // Android-PullToRefresh puts it in each loading layout's indicator image.
            l.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /** The view's setMode(Mode, String). */
    public void setMode(PullToRefreshBase.Mode mode, String label) {
        view.setMode(mode, label);
    }
}
