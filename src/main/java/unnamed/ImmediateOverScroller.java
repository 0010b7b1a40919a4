/*
 * OverScroller adapter whose computeScrollOffset always steps the scroller directly, skipping the
 * parent's discarded step.
 */
package unnamed;

import android.content.Context;

public class ImmediateOverScroller extends OverScrollerScroller {

    public ImmediateOverScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

}
