/* Stand-in for Android-PullToRefresh's PullToRefreshWebView (com.handmark.pulltorefresh.library): a WebView with pull-to-refresh. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    /**
     * Unlike the library's class, this stub adds no handlers that reload the page on refresh or
     * end the refresh once loading finishes.
     */
    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView web = getRefreshableView();
        return web.getScrollY() + web.getHeight() >= (int) (web.getContentHeight() * web.getScale()) - 1;
    }
}
