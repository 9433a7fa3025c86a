/*
 * Forwards byte-level progress for one page's image load to the activity and logs every update.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.view.View;

import com.syvetro.util.LogUtils;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class SamplePagerAdapter$FullImageLoadingProgressListener implements ImageLoadingProgressListener {
    final SamplePagerAdapter adapter;
    private int position;

    SamplePagerAdapter$FullImageLoadingProgressListener(SamplePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        LogUtils.log("Adapter", (new StringBuilder()).append("[s][").append(imageUri).append("], [current][").append(current).append("], [total][").append(total).append("]").toString());
        // An update is forwarded only when the total is known (positive) and more than 1% has
        // arrived. For example, with a total of 50000, current must exceed 500.
        if (total > 0 && current * 100 > total) {
            ((FullImageActivity) adapter.activity).updateProgress(position, false, current, total);
        }
    }
}
