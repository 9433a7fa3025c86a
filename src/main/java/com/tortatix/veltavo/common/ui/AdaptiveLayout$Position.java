/*
 * Mutable edge record for one child, written by AdaptiveLayout.onMeasure and read in onLayout.
 */
package com.tortatix.veltavo.common.ui;

class Position {
    int left;
    int top;
    int right;
    int bottom;
    final AdaptiveLayout layout;

    Position(AdaptiveLayout adaptiveLayout) {
        layout = adaptiveLayout;
    }
}
