/* Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): not rebuilt; it reports nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Does nothing here, whereas Bugly's initCrashReport sets up crash reporting for the given app
     * id.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
