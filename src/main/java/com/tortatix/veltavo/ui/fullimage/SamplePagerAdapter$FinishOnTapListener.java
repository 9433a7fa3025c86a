/*
 * Tap listener for the full-image pager that keeps a reference to its SamplePagerAdapter and reads
 * the adapter's activity only when a tap arrives, so the activity can be set or cleared after the
 * listener is built.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Tapping any page finishes the hosting activity. The null check covers an adapter created without
 * one.
 */
class SamplePagerAdapter$FinishOnTapListener implements PhotoViewAttacher.OnViewTapListener {
    final SamplePagerAdapter adapter;

    SamplePagerAdapter$FinishOnTapListener(SamplePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (adapter.activity != null) {
            adapter.activity.finish();
        }
    }
}
