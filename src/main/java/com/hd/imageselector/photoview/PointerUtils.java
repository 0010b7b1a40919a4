/*
 * Reads which pointer a multi-touch down or up action refers to, so gesture code can tell which
 * finger went down or was lifted.
 */
package com.hd.imageselector.photoview;

import android.view.MotionEvent;

/**
 * 多点触摸的指针下标
 */
public final class PointerUtils {

    private PointerUtils() {
    }

    /**
     * The index of the pointer an ACTION_POINTER_DOWN/UP action is about.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
