/*
 * Builder for launching an image-picking screen. Defaults are one image and four per row; maxCount
 * and spanCount overwrite them and return the same object for chaining. start puts both values
 * into Intent extras and launches the given Activity class with startActivityForResult, so the
 * answer reaches the caller's onActivityResult under requestCode.
 */
package com.hd.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * 图片选择入口: <code>ImageSelector.create().maxCount(maxCount).spanCount(spanCount).start(activity, requestCode, selectorActivity)</code>
 * opens the selector screen for a result; the picked paths come back under "image_select_result".
 */
public class ImageSelector {

    private int maxCount = 1;

    private int spanCount = 4;

    public static ImageSelector create() {
        return new ImageSelector();
    }

    /**
     * 最多允许选择的图片数; 1 picks a single image and returns at once.
     */
    public ImageSelector maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 每行显示的图片数
     */
    public ImageSelector spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public void start(Activity activity, int requestCode, Class<? extends Activity> selectorActivity) {
        Intent intent = new Intent(activity, selectorActivity);
        intent.putExtra("image_select_max_count", maxCount);
        intent.putExtra("image_select_span_count", spanCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
