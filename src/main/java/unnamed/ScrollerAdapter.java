/*
 * Adapts the plain Scroller to the ScrollerBase calls, forwarding each one directly.
 */
package unnamed;

import android.content.Context;
import android.widget.Scroller;

/**
 * 帮助类,将{@link android.widget.OverScroller} {@link Scroller}的接口统一
 */
public class ScrollerAdapter extends ScrollerBase {

    private final Scroller scroller;

    public ScrollerAdapter(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                      int maxY, int overX, int overY) {
        // Scroller has no overscroll, so overX and overY are dropped and the fling stays within
        // the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

}
