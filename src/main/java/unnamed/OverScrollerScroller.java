/*
 * Adapts OverScroller to the ScrollerBase calls so fling code can drive it like the Scroller-based
 * adapter; every call except computeScrollOffset forwards directly.
 */
package unnamed;

import android.content.Context;
import android.widget.OverScroller;

/**
 * 帮助类,将{@link OverScroller} {@link android.widget.Scroller}的接口统一
 */
public class OverScrollerScroller extends ScrollerBase {

    /**
     * Package-private so ImmediateOverScroller can step it without the reset handling below.
     */
    final OverScroller scroller;

    /**
     * 为true时先丢弃一次computeScrollOffset的结果
     */
    private boolean needsReset = false;

    public OverScrollerScroller(Context context) {
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When needsReset is set, one step is taken and its result dropped before the step that is
        // returned, and the flag is cleared so this happens once.
        if (needsReset) {
            scroller.computeScrollOffset();
            needsReset = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                      int maxY, int overX, int overY) {
        // overX and overY pass through as the overscroll range past the bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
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
