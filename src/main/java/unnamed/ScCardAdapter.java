/*
 * Turns list items into cards by rewriting each item view's margin layout params; subclasses
 * supply the margin and pass whether the item is first or last.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片式列表适配器: items sit as cards with a horizontal margin; the first and last card also get
 * a margin above and below the list.
 */
public abstract class ScCardAdapter<T> extends CommonAdapter<T> {

    public ScCardAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Left and right margin of each card, in pixels.
     */
    protected int getMarginHorizontal() {
        return 0;
    }

    /**
     * Other layout param types are left alone. With margin 16, a first item gets 16 on left, top
     * and right, and a middle one gets 16 on the sides only.
     */
    protected void applyCardMargin(View view, boolean isFirst, boolean isLast) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin = getMarginHorizontal();
        params.setMargins(margin, isFirst ? margin : 0, margin, isLast ? margin : 0);
        view.setLayoutParams(params);
    }
}
