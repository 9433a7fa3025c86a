/* Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library): the texts and icon of the pull indicators. */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);
}
