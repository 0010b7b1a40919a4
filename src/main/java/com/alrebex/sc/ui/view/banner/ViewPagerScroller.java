/*
 * Both startScroll overloads replace the requested duration with DURATION, so every animated page
 * change takes 800 ms however far it goes.
 */
package com.alrebex.sc.ui.view.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for pagers that turn pages by themselves: a page change takes a fixed, slower time.
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION = 800;

    /**
     * Quintic ease-out, 1 + (t - 1)^5, fast at first and slow at the end; e.g. t = 0.5 gives
     * 0.96875.
     */
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
