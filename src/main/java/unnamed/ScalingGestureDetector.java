/*
 * Adds pinch zoom to the multi-pointer detector by giving every touch event to a platform
 * ScaleGestureDetector before the superclass sees it. The scale callback forwards each factor with
 * its focus point to the inherited listener, when one is set.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 双指缩放: pinches reach the listener's onScale, drags and flings go through the multi-pointer
 * detector.
 */
public class ScalingGestureDetector extends MultiPointerGestureDetector {

    private final ScaleGestureDetector scaleDetector;

    public ScalingGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // NaN or infinite factors are dropped before they reach the listener.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Running the scale detector first means isScaling already reflects this event when the
        // superclass handles it.
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
