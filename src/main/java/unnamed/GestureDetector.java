/*
 * Contract for touch detectors that turn MotionEvents into drag, fling and scale callbacks.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * 手势检测器
 */
public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(GestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
