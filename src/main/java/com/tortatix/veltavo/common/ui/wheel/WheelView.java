/*
 * Wheel picker built on ListView. The item-click listener makes the tapped position current and
 * then tells the clicking listeners. The scroll listener reports the start of a drag and, once
 * scrolling is idle, derives the current item from the first visible row. setCurrentItem scrolls
 * so the chosen item sits in the middle of visibleItems rows and marks it checked. The other
 * setters map wheel styling onto ListView padding, background, selector and fading edges.
 */
package com.tortatix.veltavo.common.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: a list of items where the one in the middle row is the current item. A tap
 * selects an item; a scroll that comes to rest makes the middle row current.
 */
public class WheelView extends ListView {
    private final List<IWheelClickedListener> clickingListeners = new ArrayList<IWheelClickedListener>();
    private final List<IWheelScrollListener> scrollingListeners = new ArrayList<IWheelScrollListener>();
    /**
     * Only used to find the middle row (visibleItems / 2); it does not size the view.
     */
    private int visibleItems = 5;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current item is set before the listeners run, so getCurrentItem called
                // inside them already returns the tapped position.
                setCurrentItem(position);
                for (IWheelClickedListener l : clickingListeners) {
                    l.onItemClicked(WheelView.this, position);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // The fling state is ignored, so listeners hear one start per drag and one finish
                // when all motion stops.
                if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    for (IWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(WheelView.this);
                    }
                } else if (state == SCROLL_STATE_IDLE) {
                    // With first visible position 3 and 5 visible items, the current item becomes
                    // 3 + 2 = 5, capped at the last index; an empty list gives 0. It is set before
                    // onScrollingFinished so listeners read the new value.
                    currentItem = Math.min(getFirstVisiblePosition() + visibleItems / 2, Math.max(0, getCount() - 1));
                    for (IWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setViewAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        // Scrolls so the item lands in the middle row. Index 7 with 5 visible items puts position
        // 5 at the top; indexes 0 and 1 clamp to position 0 at the top.
        setSelectionFromTop(Math.max(0, index - visibleItems / 2), 0);
        setItemChecked(index, true);
    }

    /** The shadow fades over the top and bottom rows; the colours are not used by this list. */
    public void setShadowColors(int start, int middle, int end) {
        setVerticalFadingEdgeEnabled(true);
    }

    public void setDrawShadows(boolean draw) {
        setVerticalFadingEdgeEnabled(draw);
    }

    public void setItemPadding(int horizontal, int vertical) {
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        setSelector(resource);
    }

    public void addClickingListener(IWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(IWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }
}
