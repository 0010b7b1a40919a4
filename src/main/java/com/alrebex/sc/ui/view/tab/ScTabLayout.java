/*
 * A Material TabLayout that makes every tab a Tab subclass, so getTabAt and the typed listener
 * need no casts at call sites. It can also swap in its own indicator drawable.
 * setSelectedTabIndicatorWidth stores a width on the one IndicatorDrawable and installs it as the
 * selected-tab indicator. The layout then sets the drawable's bounds to the selected tab and draws
 * it. The drawable paints a bar of that width centred in those bounds, in the colour the layout
 * tints it with.
 */
package com.alrebex.sc.ui.view.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/**
 * 标签栏: Material's TabLayout whose selected-tab indicator can also be given a fixed width,
 * centred under the tab.
 */
public class ScTabLayout extends TabLayout {

    /**
     * A tab of this layout; every tab the layout makes is one.
     */
    public static class Tab extends TabLayout.Tab {
    }

    /**
     * Told when a tab gets, loses or again gets the selection.
     */
    public interface OnTabSelectedListener extends TabLayout.BaseOnTabSelectedListener<Tab> {
    }

    /**
     * One drawable for the layout's whole life; each width call changes this instance and installs
     * it again.
     */
    private final IndicatorDrawable indicator = new IndicatorDrawable();

    public ScTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every tab the layout makes comes from here, so each is a Tab and the cast in getTabAt holds.
     */
    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Nullable
    @Override
    public Tab getTabAt(int index) {
        // Null for an index with no tab.
        return (Tab) super.getTabAt(index);
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        super.addOnTabSelectedListener(listener);
    }

    /**
     * Width of the indicator in pixels; 0 or less spans the whole tab.
     */
    public void setSelectedTabIndicatorWidth(int width) {
        indicator.width = width;
        setSelectedTabIndicator(indicator);
    }

    private static final class IndicatorDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int width;

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Width 40 in a 120-wide tab gives w 40 with left at centre minus 20. Width 200 is
            // held to 120, and 0 gives the full 120.
            int w = width > 0 ? Math.min(width, bounds.width()) : bounds.width();
            int left = bounds.centerX() - w / 2;
            canvas.drawRect(left, bounds.top, left + w, bounds.bottom, paint);
        }

        @Override
        public void setTintList(@Nullable ColorStateList tint) {
            // Only the default colour of the tint is used, so state colours are ignored; a null
            // tint keeps the last colour.
            if (tint != null) {
                paint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the bar covers only part of its bounds and its paint may carry
            // alpha.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
