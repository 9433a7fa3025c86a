/* Stand-in for Umeng analytics settings (com.umeng.analytics.AnalyticsConfig): not rebuilt; it only keeps what it is given. */
package com.umeng.analytics;

/**
 * The values are only stored, and Umeng's SDK sends the channel with its statistics.
 */
public class AnalyticsConfig {
    private static String channel;
    private static boolean enabled;

    public static void setChannel(String channel) {
        AnalyticsConfig.channel = channel;
    }

    public static void setEnabled(boolean enabled) {
        AnalyticsConfig.enabled = enabled;
    }
}
