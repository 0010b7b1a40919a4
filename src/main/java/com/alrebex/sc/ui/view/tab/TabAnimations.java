/*
 * Shared interpolator instances and linear interpolation helpers for tab animations.
 */
package com.alrebex.sc.ui.view.tab;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class TabAnimations {

    static final Interpolator LINEAR = new LinearInterpolator();
    static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    static final Interpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
    static final Interpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
    static final Interpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Only the scaled difference is rounded: lerp(10, 20, 0.25f) is 10 + round(2.5) = 13. Factors
     * outside 0 to 1 extrapolate, so lerp(0, 10, 1.5f) is 15.
     */
    static int lerp(int a, int b, float lerpFactor) {
        return a + Math.round(lerpFactor * (b - a));
    }

    /**
     * Unrounded form: lerp(2f, 6f, 0.5f) is 4f.
     */
    static float lerp(float a, float b, float lerpFactor) {
        return a + lerpFactor * (b - a);
    }

}
