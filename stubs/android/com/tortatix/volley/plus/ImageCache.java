/* Stand-in for the maker's Volley fork (com.tortatix.volley.plus.ImageCache): where images are kept on disk. */
package com.tortatix.volley.plus;

import android.content.Context;

import java.io.File;

public class ImageCache {
    /** The folder under the app's external cache (the internal one when there is none), made if missing. */
    public static File getCacheDir(Context context, String path) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), path);
        dir.mkdirs();
        return dir;
    }

    public static String getCacheDirPath(Context context, String path) {
        return getCacheDir(context, path).getAbsolutePath();
    }
}
