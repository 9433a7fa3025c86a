/*
 * Shared fixed strings; the picture folder path is read from external storage once, when the class
 * loads.
 */
package com.tortatix.veltavo.common;

import android.os.Environment;

public class Constants {
    /** Joined to a password before it is transformed (see util.Cipher). */
    public static final String APP_KEY_SUFFIX = "veltavo";

    /** Where saved pictures go; callers append the file name. */
    public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/veltavo/pictures/";
}
