/*
 * Lays out image views for a list of image URLs in a grid of up to three by three square cells and
 * reports taps on them. setImagesData picks the rows and columns, grows or shrinks the child views
 * to match the list, and requests a layout. onMeasure records the available width. onLayout sizes
 * each cell from that width, sets the layout height to fit the rows and places each child. The URL
 * list, rows and columns are shared between these steps, so layout has nothing to place until
 * setImagesData has run.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class NineGridlayout extends ViewGroup {
    /**
     * Gap between cells, in pixels. setGap requests no layout itself, so a change shows on the
     * next layout pass.
     */
    private int gap = 5;
    private int rows; //行
    private int columns; //列
    private int measuredWidth;

    private ArrayList<String> imageUrls;
    public OnSelectImageListener listener;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutImages();
    }

    private void layoutImages() {
        // Layout can run before the first measure or before any images are set, and then there is
        // nothing to lay out.
        if (measuredWidth == 0 || imageUrls == null) {
            return;
        }
        int count = imageUrls.size();

        // Cell width always splits the width into three columns, even for one- or two-column
        // grids; e.g. width 305 with gap 5 gives (305 - 10) / 3 = 98 pixels.
        int itemWidth = (measuredWidth - gap * 2) / 3;

        LayoutParams params = getLayoutParams();

        // The height fits the rows: 2 rows of 98 with a gap of 5 give 201.
        params.height = itemWidth * rows + gap * (rows - 1);

        setLayoutParams(params);

        for (int i = 0; i < count; i++) {
            CustomImageView iv = (CustomImageView) getChildAt(i);
            iv.setImageUrl(imageUrls.get(i));
            // position holds {row, column}; e.g. index 4 in a 3-column grid is row 1, column 1,
            // placed at left 103, top 103 with 98-pixel cells and a gap of 5.
            int position[] = computePosition(i);
            int left = (itemWidth + gap) * position[1];
            int top = (itemWidth + gap) * position[0];
            int right = left + itemWidth;
            int bottom = top + itemWidth;
            iv.layout(left, top, right, bottom);
        }
    }

    private int[] computePosition(int childNum) {
        int[] position = new int[2];
        // Scans the grid in row-major order for the matching cell. The break leaves only the inner
        // loop; the outer loop runs on without another match.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((i * columns + j) == childNum) {
                    position[0] = i; //行
                    position[1] = j; //列
                    break;
                }
            }
        }
        return position;
    }


    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(ArrayList<String> imageUrls) {
        // A null or empty list changes nothing, and the previous images stay.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        int length = imageUrls.size();
        computeGrid(length);
        // The first call creates one view per URL. Later calls reuse the existing views and add or
        // remove views only at the end, so each child's index still matches its place in the list.
        if (this.imageUrls == null) {
            for (int i = 0; i < length; i++) {
                CustomImageView iv = createImageView(i);
                addView(iv, generateDefaultLayoutParams());
            }
        } else {
            int oldViewCount = this.imageUrls.size();
            int newViewCount = imageUrls.size();
            if (oldViewCount > newViewCount) {
                removeViews(newViewCount, oldViewCount - newViewCount);
            } else if (oldViewCount < newViewCount) {
                for (int i = 0; i < newViewCount - oldViewCount; i++) {
                    CustomImageView iv = createImageView(oldViewCount + i);
                    addView(iv, generateDefaultLayoutParams());
                }
            }
        }
        this.imageUrls = imageUrls;
        // The same count adds or removes no view, so the new images need their own layout pass.
        requestLayout();
    }

    /**
     * 1 to 3 images make one row of that many columns, 4 make 2 by 2, 5 or 6 make 2 by 3, and 7 or
     * more make 3 by 3.
     */
    private void computeGrid(int length) {
        if (length <= 3) {
            rows = 1;
            columns = length;
        } else if (length <= 6) {
            rows = 2;
            columns = 3;
            if (length == 4) {
                columns = 2;
            }
        } else {
            rows = 3;
            columns = 3;
        }
    }

    private CustomImageView createImageView(final int index) {
        CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is fixed when the view is created, but imageUrls is read at tap time, so
                // the listener receives the current list.
                if (listener != null) {
                    listener.onSelect(imageUrls, index);
                }
            }
        });
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }

    public interface OnSelectImageListener {
        void onSelect(ArrayList<String> list, int index);
    }
}
