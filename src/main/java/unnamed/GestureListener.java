/*
 * Callbacks a GestureDetector fires for drags, flings with their velocities, and scale steps
 * around a focus point.
 */
package unnamed;

/**
 * 手势事件监听器
 */
public interface GestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
