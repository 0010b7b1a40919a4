/*
 * RecyclerView decoration that reserves space after each item and paints a divider drawable in it,
 * for grid, staggered grid and linear layouts. getItemOffsets reserves the space and onDrawOver
 * paints it. Both choose their branch through the same layout-manager checks, so the two must
 * change together. With edge offset enabled, no space is reserved and each divider is drawn inside
 * the item's own bottom or right edge instead. offset insets the ends of each divider, and
 * drawLastDivider decides whether the last linear item gets one.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alrebex.sc.ui.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int dividerSize;

    private int offset;
    private boolean edgeOffsetEnabled;

    public DividerItemDecoration(Context context) {
        // Defaults to a 1-pixel divider drawn with the module's divider drawable.
        this(context, 1);
    }

    public DividerItemDecoration(Context context, int dividerSize) {
        this(context, R.drawable.sc_ui_drawable_divider, dividerSize);
    }

    public DividerItemDecoration(Context context, @DrawableRes int drawableId, int dividerSize) {
        this(context, ContextCompat.getDrawable(context, drawableId), dividerSize);
    }

    public DividerItemDecoration(Context context, Drawable divider, int dividerSize) {
        this(context, divider, dividerSize, 0);
    }

    public DividerItemDecoration(Context context, Drawable divider, int dividerSize, int offset) {
        // A null drawable falls back to the module's default divider.
        this.divider = divider == null ? ContextCompat.getDrawable(context, R.drawable.sc_ui_drawable_divider) : divider;

        this.dividerSize = dividerSize;
        this.offset = offset;
        this.edgeOffsetEnabled = false;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setEdgeOffsetEnabled(boolean edgeOffsetEnabled) {
        this.edgeOffsetEnabled = edgeOffsetEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The staggered and grid checks come first because GridLayoutManager is a subclass of
        // LinearLayoutManager and would otherwise take the linear branch. Other layout managers
        // get no offsets.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            getGridItemOffsets(outRect, spanCount, parent.getChildAdapterPosition(view));
        } else if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            getGridItemOffsets(outRect, spanCount, parent.getChildAdapterPosition(view));
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            getLinearItemOffsets(outRect, orientation);
        }
    }

    private void getGridItemOffsets(Rect outRect, int spanCCount, int childAdapterPosition) {
        // Edge mode reserves nothing, because the divider is then drawn over the item itself.
        int allocatedSize = edgeOffsetEnabled ? 0 : dividerSize;

        // A position whose next index is a multiple of the span count ends a row and gets no right
        // gap. E.g. with 3 spans, positions 2, 5 and 8 get only a bottom gap of dividerSize; the
        // others get a right and a bottom gap.
        boolean isRightMostSpan = (childAdapterPosition + 1) % spanCCount == 0;
        if (isRightMostSpan) {
            outRect.set(0, 0, 0, allocatedSize);
        } else {
            outRect.set(0, 0, allocatedSize, allocatedSize);
        }
    }

    private void getLinearItemOffsets(Rect outRect, int orientation) {
        int allocatedSize = edgeOffsetEnabled ? 0 : dividerSize;

        // Vertical lists reserve space below each item; horizontal lists reserve it to the item's
        // right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, allocatedSize);
        } else {
            outRect.set(0, 0, allocatedSize, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            drawGridDividers(c, parent, spanCount);
        } else if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            drawGridDividers(c, parent, spanCount);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            drawLinearDividers(c, parent, orientation == LinearLayoutManager.VERTICAL);
        }
    }

    private void drawGridDividers(Canvas c, RecyclerView parent, int spanCount) {
        // In edge mode allocatedSize pulls each divider back by dividerSize so it lies inside the
        // item. E.g. an item ending at y=200 with size 2 gets its bar from 198 to 200. Otherwise
        // the bar starts at the item's bottom, in the space getItemOffsets reserved.
        int allocatedSize = edgeOffsetEnabled ? dividerSize : 0;

        int childCount = parent.getChildCount();
        int childIndex;
        // Each visible child gets a bar under it. The index is advanced inside the body so the row
        // check uses a 1-based count; e.g. with 3 spans, children at indices 2, 5 and 8 get no bar
        // on their right.
        for (childIndex = 0; childIndex < childCount; ) {
            View child = parent.getChildAt(childIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int left = child.getLeft() + params.leftMargin + offset;
            // Shortening the bottom bar by allocatedSize makes it stop where the vertical bar
            // begins in edge mode.
            int right = child.getRight() - params.rightMargin - offset - allocatedSize;
            int top = child.getBottom() + params.bottomMargin - allocatedSize;
            int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            // Is the view at an edge?
            childIndex += 1;
            boolean isRightMostSpan = childIndex % spanCount == 0;
            if (!isRightMostSpan) {
                left = child.getRight() + params.rightMargin - allocatedSize;
                right = left + dividerSize;
                top = child.getTop() + params.topMargin + offset;
                bottom = child.getBottom() - params.bottomMargin - offset - allocatedSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private void drawLinearDividers(Canvas c, RecyclerView parent, boolean isVertical) {
        int allocatedSize = edgeOffsetEnabled ? dividerSize : 0;

        int childCount = parent.getChildCount();
        // drawLastDivider defaults to false, so the last visible child gets no divider unless
        // setDrawLastDivider(true) was called. With no children the count drops to -1 and the loop
        // does not run.
        if (!drawLastDivider) {
            childCount--;
        }

        int left;
        int right;
        int top;
        int bottom;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (isVertical) {
                // Vertical-list dividers span the list's padded width, inset by offset at both
                // ends.
                left = parent.getPaddingLeft() + offset;
                right = parent.getWidth() - parent.getPaddingRight() - offset;
                top = child.getBottom() + params.bottomMargin - allocatedSize;
                bottom = top + dividerSize;
            } else {
                left = child.getRight() + params.rightMargin - allocatedSize;
                right = left + dividerSize;
                top = parent.getPaddingTop() + offset;
                bottom = child.getHeight() - params.bottomMargin - offset;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Read only by the linear drawing path; grid layouts draw a bar under every visible child
     * either way.
     */
    private boolean drawLastDivider;

    /**
     * true 画最后一个item分隔线，false，不画
     */
    public void setDrawLastDivider(boolean bolean) {
        drawLastDivider = bolean;
    }


}
