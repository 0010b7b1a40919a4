/*
 * Extends the single-pointer detector by tracking one active pointer id, so drag coordinates
 * follow one finger through multi-touch. onTouchEvent updates that id from down, up, cancel and
 * pointer-up events and resolves it to an index in the current event before the parent handles it;
 * getActiveX and getActiveY read that index.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.hd.imageselector.photoview.PointerUtils;

/**
 * API-5 以上版本对多点触摸优化
 */
public class MultiPointerGestureDetector extends SinglePointerGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;

    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    /**
     * If the stored index is invalid for this event, such as -1 from findPointerIndex, the
     * exception is caught and the primary pointer's X is used.
     */
    @Override
    float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index = PointerUtils.getPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(index);
                // With fingers at index 0 and 1, lifting the tracked one at index 0 moves tracking
                // to index 1, and lastX and lastY restart from that finger's position.
                if (pointerId == activePointerId) {
                    // 抬起后,正在坐标点设爲第0个或第1个
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no tracked pointer, pointer id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        try {
            // An IllegalArgumentException from the parent is swallowed and the event still counts
            // as handled.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            //AVOID crash
        }
        return true;
    }

}
