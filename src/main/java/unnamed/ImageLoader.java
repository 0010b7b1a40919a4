/*
 * Base for image loaders: subclasses load into views or into bitmaps with callbacks and pause,
 * resume or clear work per Activity, sharing the helpers here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片加载器
 */
abstract class ImageLoader {

    abstract void display(ImageView imageView, String uri, int loading, int error, int width, int height, ViewLoadCallback callback);

    abstract void loadBitmap(Context context, String path, BitmapLoadCallback callback);

    abstract void pauseRequests(Activity activity);

    abstract void resumeRequests(Activity activity);

    abstract void clearMemory(Activity activity);

    interface ViewLoadCallback {

        void onImageReady(View view, String path);

    }

    interface BitmapLoadCallback {

        void onLoadSuccess(String path, Bitmap bitmap);

        void onLoadFailed(String path);

    }

    String toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.startsWith("http") || path.startsWith("file") ? path : "file://" + path;
    }

    /**
     * Walks the base contexts of ContextWrapper until an Activity appears; returns null if the
     * chain ends without one.
     */
    Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
