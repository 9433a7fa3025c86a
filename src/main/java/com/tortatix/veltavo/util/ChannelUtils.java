/*
 * Reads the UMENG_CHANNEL string from the application's manifest meta-data.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's UMENG_CHANNEL meta-data; null when there is none.
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. getString also
            // gives null when the key is absent or is not a string.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // Only happens if the app's own package cannot be found, and counts as having no
            // channel.
            return null;
        }
    }
}
