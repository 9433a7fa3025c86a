/* Stand-in for the maker's Volley fork (com.tortatix.volley.plus.ImageReSizer): decodes an image file scaled down. */
package com.tortatix.volley.plus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageReSizer {
    /** The file's image, subsampled by a power of two while it stays at least width x height. */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
