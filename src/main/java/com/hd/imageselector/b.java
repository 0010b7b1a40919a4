package com.hd.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * 图片选择入口: <code>b.a().a(maxCount).b(spanCount).a(activity, requestCode, selectorActivity)</code>
 * opens the selector screen for a result; the picked paths come back under "image_select_result".
 */
public class b {

    private int maxCount = 1;

    private int spanCount = 4;

    public static b a() {
        return new b();
    }

    /**
     * 最多允许选择的图片数; 1 picks a single image and returns at once.
     */
    public b a(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 每行显示的图片数
     */
    public b b(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public void a(Activity activity, int requestCode, Class<? extends Activity> selectorActivity) {
        Intent intent = new Intent(activity, selectorActivity);
        intent.putExtra("image_select_max_count", maxCount);
        intent.putExtra("image_select_span_count", spanCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
