/*
 * Loads the panel animations from the anim resources. Each call returns a new Animation object, so
 * a caller can start one, cancel it or give it listeners without touching another caller's.
 */
package com.tortatix.veltavo.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tortatix.veltavo.R;

/**
 * The animations panels use when they open and close: slide in from the top and out again, and a
 * fade in and out.
 */
public class AnimationUtil {

    /**
     * slideIn and slideOut load the title bar's enter and exit animations.
     */
    public static Animation slideIn(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.enter_titlebar_anim);
    }

    public static Animation slideOut(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.exit_titlebar_anim);
    }

    public static Animation getShowAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_show_up);
    }

    public static Animation getHideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.anim_hide_down);
    }
}
