/*
 * A ViewPager that can be locked: while locked it neither intercepts nor handles touches, so it
 * cannot be swiped and touches go on to its children. When unlocked it behaves as a normal pager.
 * Any exception thrown while intercepting is printed and treated as not intercepting.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggleLocked() {
        locked = !locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Swallows exceptions thrown while intercepting touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        // Reached when locked or after a swallowed exception; false lets the child view keep the
        // gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked keeps the pager from paging on this gesture.
        if (!locked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
    
    public void setLocked(final boolean locked) {
    	this.locked = locked;
    }
}
