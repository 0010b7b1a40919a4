/*
 * Configures a DWebView as a header that never scrolls: init turns off scrollbars, fading edges
 * and over-scroll and sets a transparent background with software layers, and the overrides throw
 * scrolling away. Both constructors run init after super.
 */
package com.alrebex.ucenter.dsbridge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class HeaderWebView extends DWebView {

    public HeaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        setScrollContainer(false);
        setScrollbarFadingEnabled(false);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Left empty, so every scroll request is dropped and the content stays at its origin; the
     * empty computeScroll and the overScrollBy that returns false block fling and drag movement
     * too.
     */
    @Override
    public void scrollTo(int x, int y) {

    }

    @Override
    public void computeScroll() {

    }


    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }
}
