/*
 * Device helpers: an installation id taken from DeviceInfo, and the default display's width in
 * pixels.
 */
package com.tortatix.veltavo.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.syvetro.app.DeviceInfo;

public class AndroidUtils {
    /** An id that stays the same for this installation. */
    public static String getUniqueDeviceId(Context context) {
        return DeviceInfo.getInstallationId(context);
    }

    /**
     * Needs an Activity, because the display is reached through its window manager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
