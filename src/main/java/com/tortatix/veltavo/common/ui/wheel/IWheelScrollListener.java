/*
 * Callbacks WheelView fires when a touch scroll starts and when scrolling returns to idle, after
 * it updates its current item.
 */
package com.tortatix.veltavo.common.ui.wheel;

/** Told when a wheel starts scrolling and when it comes to rest on an item. */
public interface IWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
