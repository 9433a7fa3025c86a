/*
 * Reports the scroll direction of one ListView to a listener. The list, the listener and the last
 * first-visible index are kept in static fields shared by the whole app. registerScrollListener
 * must run first, because attachScrollListener reads the stored list. Each registration replaces
 * the list's scroll listener as well as the previously stored list and callback. A direction is
 * reported only while the user drags or flings, as tracked by onScrollStateChanged.
 */
package com.tortatix.veltavo.util;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

public class ListViewUtils {

    static ListView listView;
    /**
     * Static and not reset when another list is registered, so the first comparison uses the
     * previous list's value.
     */
    static int lastFirstVisibleItem = 0;
    static boolean isScrolling = false;
    static ListViewScrollListener scrollListener;

    public static void attachScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll calls made outside a drag or fling, such as those caused by layout, are
                // ignored.
                if (!isScrolling) {
                    return;
                }
                // Compares item indices, not pixels: going from first item 5 to 3 calls onScrollUp
                // and stores 3, while moving within the same item reports nothing.
                if (firstVisibleItem < lastFirstVisibleItem) {
                    if (scrollListener != null) {
                        scrollListener.onScrollUp();
                    }
                } else if (firstVisibleItem > lastFirstVisibleItem) {
                    if (scrollListener != null) {
                        scrollListener.onScrollDown();
                    }
                } else {
                    return;
                }
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                        }

                        if (listView.getFirstVisiblePosition() == 0) {
                        }

                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        isScrolling = true;
                        break;
                }
            }
        });
    }

    public static interface ListViewScrollListener {
        public void onScrollUp();

        public void onScrollDown();
    }

    public static void registerScrollListener(ListView listView2, ListViewScrollListener listViewScrollListener) {
        listView = listView2;
        scrollListener = listViewScrollListener;
        attachScrollListener();
    }
}
