/*
 * Gives scrolling code one set of calls to start a fling, poll its progress and read the current
 * position, whichever platform scroller backs it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * 滚动器: one interface over Scroller and OverScroller, picked by API level like the gesture
 * detectors.
 */
public abstract class ScrollerBase {

    /**
     * Three cases by SDK level: below Gingerbread, Gingerbread up to before Ice Cream Sandwich,
     * and Ice Cream Sandwich or later.
     */
    public static ScrollerBase getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new ScrollerAdapter(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new OverScrollerScroller(context);
        } else {
            return new ImmediateOverScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
