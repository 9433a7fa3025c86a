/*
 * Holds a single LruCache that is created on first use and dropped by release, with the class lock
 * guarding both.
 */
package com.syvetro.util.imgdownloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The process-wide memory cache of decoded bitmaps, an eighth of the app's memory class, sized in
 * bytes.
 */
class BitmapCache {

    private static LruCache<String, Bitmap> cache;

    static synchronized LruCache<String, Bitmap> getCache(Context context) {
        if (cache == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // A memory class of 64 gives 64 × 1024 × 1024 / 8 = 8388608 bytes.
            cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts bytes to match the limit; a 100-pixel-high bitmap with 400-byte rows
                    // weighs 40000.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
        return cache;
    }

    static synchronized void release() {
        if (cache != null) {
            cache.evictAll();
            // Setting the field to null makes the next getCache build a fresh cache.
            cache = null;
        }
    }
}
