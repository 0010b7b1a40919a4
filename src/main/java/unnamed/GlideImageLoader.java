/*
 * Loads images through GlideApp. display puts a still bitmap into an ImageView with a placeholder,
 * an error drawable and a fixed target size, and ties the request to the view's host Activity.
 * loadBitmap hands a decoded bitmap to a callback instead of a view. Both first pass the path
 * through toUri, and the pause, resume and clear calls forward to Glide for the given Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide图片加载器
 */
class GlideImageLoader extends ImageLoader {
    @Override
    public void display(ImageView imageView, String path, int loading, int error, int width, int height, ViewLoadCallback callback) {
        final String uri = toUri(path);
        // asBitmap decodes only a still frame, disk caching is off for this request, and override
        // decodes at width by height instead of the view's measured size.
        cn.alrebex.it.common.imageloader.GlideApp.with(findActivity(imageView))
                .asBitmap() // 只加载静态图片, 禁止加载Gif
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(loading)
                        .override(width, height)
                        .error(error))
                .listener(new RequestListener() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                        // Returning false leaves failure to Glide, so the error drawable is still
                        // shown; the callback is not called on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                        return handleResourceReady((Bitmap) o, o2, target, dataSource, b);
                    }

                    public boolean handleResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        if (callback != null) {
                            callback.onImageReady(imageView, uri);
                        }
                        // Returning false lets Glide still set the bitmap into the view; the
                        // callback only signals readiness.
                        return false;
                    }

                })
                .into(imageView);
    }

    @Override
    public void loadBitmap(Context context, String path, BitmapLoadCallback callback) {
        final String uri = toUri(path);
        // Unlike display, this request sets no disk cache strategy and no size override, and the
        // result goes to the callback rather than into a view.
        cn.alrebex.it.common.imageloader.GlideApp.with(context).asBitmap().load(uri).into(new SimpleTarget() {

            public void handleResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onLoadSuccess(uri, bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed(uri);
                }
            }

            @Override
            public void onResourceReady(Object o, Transition transition) {
                handleResourceReady((Bitmap) o, transition);
            }

        });
    }

    @Override
    public void pauseRequests(Activity activity) {
        cn.alrebex.it.common.imageloader.GlideApp.with(activity).pauseRequests();
    }

    @Override
    public void resumeRequests(Activity activity) {
        try {
            // Resumes requests for this Activity and for managers below it in its fragment
            // hierarchy; any exception is printed and swallowed.
            cn.alrebex.it.common.imageloader.GlideApp.with(activity).resumeRequestsRecursive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void clearMemory(Activity activity) {
        cn.alrebex.it.common.imageloader.GlideApp.get(activity).clearMemory();
    }

}
