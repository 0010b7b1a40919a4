/*
 * Groups the photo viewer's callback interfaces in one holder that cannot be created, since its
 * only constructor is private.
 */
package com.hd.imageselector.photoview;

import android.view.View;

/**
 * 图片浏览的回调
 */
public final class PhotoViewListeners {

    private PhotoViewListeners() {
    }

    /**
     * A single tap on the image view (not part of a double tap), in view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
