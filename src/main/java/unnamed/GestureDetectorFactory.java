/*
 * Builds the gesture detector that suits the running Android version.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * 手势检测器
 */
public final class GestureDetectorFactory {

    /**
     * Below ECLAIR a single-pointer detector is used, from ECLAIR up to just before FROYO the
     * multi-pointer one, and from FROYO on the scaling one; the listener is attached before the
     * detector is returned.
     */
    public static GestureDetector create(Context context, GestureListener listener) {
        GestureDetector detector;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            detector = new SinglePointerGestureDetector(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new ScalingGestureDetector(context);
        }
        detector.setOnGestureListener(listener);
        return detector;
    }

}
