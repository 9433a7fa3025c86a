/*
 * Caches a full image off the UI thread: the bitmap is written first, then its disk cache file is
 * looked up, and the path is stored in the ImageInfo at the listener's position.
 */
package com.tortatix.veltavo.ui.fullimage;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Background thread that writes the loaded bitmap to the cache, then stores the resulting cache
 * file path in the ImageInfo title field, or null if no file is found.
 */
class SamplePagerAdapter$FullImageLoadingListener$CacheBitmapThread extends Thread {
    final SamplePagerAdapter$FullImageLoadingListener listener;
    final String uri;
    final Bitmap bitmap;

    SamplePagerAdapter$FullImageLoadingListener$CacheBitmapThread(SamplePagerAdapter$FullImageLoadingListener listener, String uri, Bitmap bitmap) {
        this.listener = listener;
        this.uri = uri;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.adapter.imageManager.cacheBitmap(uri, bitmap);
        // The lookup comes after cacheBitmap so that it can find the file the write just produced.
        File file = listener.adapter.imageManager.getDiskCacheFile(uri);
        ((FullImageActivity.ImageInfo) listener.adapter.imageInfos.get(listener.position)).title = file == null ? null : file.getAbsolutePath();
    }
}
