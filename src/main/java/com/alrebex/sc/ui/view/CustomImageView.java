/*
 * Adds one entry point, setImageUrl, to an image view; the constructors only pass through, so xml
 * attributes work as for any AppCompatImageView.
 */
package com.alrebex.sc.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.alrebex.it.common.imageloader.ImageLoader;

/**
 * 网络图片View: shows the image at a url through the image loader.
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        ImageLoader.loadImage(getContext(), this, url);
    }
}
