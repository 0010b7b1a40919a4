/*
 * An AppCompatImageView that reports every drawable set through setImageDrawable to one optional
 * delegate, so zoom code can refit after each image loads.
 */
package com.hd.imageselector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片浏览的 ImageView: tells its delegate each time a new drawable is set, so the zoom can be
 * fitted to the loaded image.
 */
public class SelectImageView extends AppCompatImageView {

    public interface Delegate {
        void onDrawableChanged(Drawable drawable);
    }

    /**
     * Only one delegate is kept, and each setDelegate call replaces the one before.
     */
    private Delegate delegate;

    public SelectImageView(Context context) {
        this(context, null);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The super call runs first, so the delegate already finds the new drawable installed in
        // the view; a null drawable is passed on as well.
        super.setImageDrawable(drawable);
        if (delegate != null) {
            delegate.onDrawableChanged(drawable);
        }
    }
}
