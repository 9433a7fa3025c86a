/*
 * Forwards an event id to Umeng's MobclickAgent with the calling context.
 */
package com.tortatix.veltavo.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends a named user event to Umeng analytics.
 */
public class UmengAnalyse {
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
