/*
 * Converts dp to pixels under three names that share one formula.
 */
package com.syvetro.util;

import android.content.Context;

public class LayoutUtil {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dp) {
        // 3 dp at density 1.5 is 4.5; adding 0.5 gives 5.0, which the cast turns into 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }
}
