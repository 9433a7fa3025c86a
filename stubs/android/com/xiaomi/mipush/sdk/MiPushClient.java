/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): not rebuilt; it registers nowhere and delivers no pushes. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * It is empty here, while Xiaomi's SDK registers the app for push at this call.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
