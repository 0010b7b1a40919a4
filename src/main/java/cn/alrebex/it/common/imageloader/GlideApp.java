/*
 * Static pass-throughs to Glide that hand their argument straight to the matching Glide method.
 * ImageLoader reaches its request managers and the Glide singleton's memory trimming only through
 * here.
 */
package cn.alrebex.it.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide入口: the one place the image code reaches Glide through.
 */
public final class GlideApp {

    /**
     * The private constructor keeps this class a holder of static methods that is never
     * instantiated.
     */
    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
