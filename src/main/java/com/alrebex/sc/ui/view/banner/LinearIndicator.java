/*
 * initIndicators rebuilds the whole row, so a new page count only needs another call.
 * selectIndicator then moves the selected state, which the background selector drawable shows.
 */
package com.alrebex.sc.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播指示器: one small view per page in a row; the current page's view is selected.
 */
public class LinearIndicator extends LinearLayout {

    public LinearIndicator(Context context) {
        this(context, null);
    }

    public LinearIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds count indicators of size x size pixels with the given (selector) drawable, the first
     * one selected.
     */
    public void initIndicators(int count, int size, int drawableRes) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half the size on each side leaves one size between dots, e.g. size 10 gives 10 px
            // dots 10 px apart, with 5 px at each end.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            view.setBackgroundResource(drawableRes);
            addView(view, params);
        }
        selectIndicator(0);
    }

    public void selectIndicator(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..count-1 leaves no dot selected.
            getChildAt(i).setSelected(i == index);
        }
    }
}
