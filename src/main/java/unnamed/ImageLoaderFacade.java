/*
 * Static entry point for image loading in which every call goes to one shared GlideImageLoader,
 * created on first use. The public display overloads fill in defaults, namely a square size, one
 * resource for both loading and error, and no callback. display and loadBitmap catch and print any
 * exception; the pause, resume and clear calls do not.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载工具类
 */
public class ImageLoaderFacade {

    @SuppressWarnings("FieldAccessedSynchronizedAndUnsynchronized")
    private static ImageLoader loader;

    /**
     * Double-checked creation under the ImageLoader class lock, so concurrent first callers build
     * only one loader.
     */
    private static ImageLoader getLoader() {
        if (loader == null) {
            synchronized (ImageLoader.class) {
                if (loader == null) {
                    loader = new GlideImageLoader();
                }
            }
        }
        return loader;
    }

    /**
     * 显示图片
     *
     * @param imageView   显示的imageView {@link android.widget.ImageView}
     * @param path        原图路径
     * @param failResId   加载过程或者加载失败显示的drawable
     * @param defaultSize 加载的图片大小[宽 = 高]
     */
    public static void display(ImageView imageView, String path, int failResId, int defaultSize) {
        // defaultSize serves as both width and height, so 200 requests a 200 by 200 image.
        display(imageView, path, failResId, defaultSize, defaultSize);
    }

    public static void display(ImageView imageView, String path, int failResId, int width, int height) {
        // No callback can be passed from outside, since the overloads that take one are private.
        display(imageView, path, failResId, width, height, null);
    }

    private static void display(ImageView imageView, String path, int failResId, int width, int height, ImageLoader.ViewLoadCallback callback) {
        // failResId is used both as the loading placeholder and as the error drawable.
        display(imageView, path, failResId, failResId, width, height, callback);
    }

    private static void display(ImageView imageView, String path, int loading, int error, int width, int height, ImageLoader.ViewLoadCallback callback) {
        try {
            getLoader().display(imageView, path, loading, error, width, height, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context  上下文对象
     * @param path     原图路径
     * @param callback 加载成功失败后回调
     */
    public static void loadBitmap(Context context, String path, ImageLoader.BitmapLoadCallback callback) {
        try {
            getLoader().loadBitmap(context, path, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseRequests(Activity activity) {
        getLoader().pauseRequests(activity);
    }

    public static void resumeRequests(Activity activity) {
        getLoader().resumeRequests(activity);
    }

    public static void clearMemory(Activity activity) {
        getLoader().clearMemory(activity);
    }

}
