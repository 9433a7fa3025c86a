/*
 * Callback for taps on WheelView items; itemIndex is the adapter position that was tapped.
 */
package com.tortatix.veltavo.common.ui.wheel;

/** Told when an item of a wheel is tapped. */
public interface IWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
