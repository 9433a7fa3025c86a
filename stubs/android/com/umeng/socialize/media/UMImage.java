/* Stand-in for the Umeng social share SDK (not rebuilt): the image of a share (a URL, a bitmap or a resource). */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Only a description is kept and the context is ignored, with no image loaded, unlike Umeng's
 * UMImage.
 */
public class UMImage {
    private final String source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public UMImage(Context context, int resId) {
        source = "res " + resId;
    }

    @Override
    public String toString() {
        return source;
    }
}
