/*
 * Names the folder for downloaded APKs and, on request, creates any missing folder along with its
 * parents.
 */
package com.tortatix.veltavo.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class FileManager {
    public static final String APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/veltavo/apk/";

    public static void ensureDirExists(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
