/*
 * Turns a single-finger touch stream into drag and fling callbacks. onTouchEvent runs a small
 * cycle: DOWN starts a velocity tracker and an anchor point, MOVE reports deltas from the anchor
 * once past the touch slop, UP may report a fling, and UP or CANCEL recycle the tracker.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 单点手势检测: one finger drags (past the touch slop) and flings.
 */
public class SinglePointerGestureDetector implements GestureDetector {

    /**
     * Protected so subclasses reach the same listener; it may be null, and each call checks it.
     */
    protected GestureListener listener;

    /**
     * Anchor of the last reported drag, not the last event: it stays at the DOWN point until the
     * slop is passed, so the first onDrag carries the whole distance so far.
     */
    float lastX;

    float lastY;

    private final float touchSlop;

    private final float minimumVelocity;

    private VelocityTracker velocityTracker;

    private boolean dragging;

    public SinglePointerGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Reads the first pointer; overriding this pair changes which pointer drives drag and fling.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!dragging) {
                    // With slop 8, a move of (6, 6) is about 8.49 from the anchor and starts the
                    // drag, while (5, 5) at about 7.07 does not. dragging then stays true until
                    // the next DOWN.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second, the unit of the scaled minimum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vx = velocityTracker.getXVelocity();
                    final float vy = velocityTracker.getYVelocity();
                    // One axis at or above the minimum is enough; both velocities are then
                    // reported negated, so a rightward swipe gives a negative x.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
