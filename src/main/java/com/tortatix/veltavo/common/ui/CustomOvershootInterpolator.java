package com.tortatix.veltavo.common.ui;

import android.view.animation.Interpolator;

public class CustomOvershootInterpolator implements Interpolator {
    private float tension = 2.0F;
    public CustomOvershootInterpolator() {
    }

    /**
     * @param tension The amount of overshoot desired by this interpolator.
     */
    public CustomOvershootInterpolator(float tension) {
        this.tension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        t -= 1.0f;
        // Gives 0 at t=0 and 1 at t=1, overshooting in between. With tension 2 and t=0.8: (-0.2)²
        // × (3 × -0.2 + 2) + 1 = 1.056.
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
