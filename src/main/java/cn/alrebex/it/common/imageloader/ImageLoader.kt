/*
 * Loads urls, drawable resources and gifs into ImageViews through Glide, and does nothing when the
 * view is missing or its page is closing. Every public entry returns early on a null view, then
 * asks manager() for a RequestManager. A null manager short-circuits the rest of the ?. chain, so
 * no request is made. Url loads go through request(), which adds the placeholder, and the rounded
 * and corner variants add their transforms on top of that builder.
 */
package cn.alrebex.it.common.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener

/**
 * 图片加载: urls, resources and gifs into image views, through Glide.
 */
object ImageLoader {

    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        // Passes placeholder 0, which request() treats as no placeholder.
        loadImage(context, imageView, url, 0)
    }

    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, @androidx.annotation.DrawableRes resId: Int) {
        val view = imageView ?: return
        manager(context, view)?.load(resId)?.into(view)
    }

    /**
     * placeholder shows while loading and stays when the url fails or is empty; 0 means none.
     */
    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, url: String?, placeholder: Int) {
        val view = imageView ?: return
        request(context, view, url, placeholder)?.into(view)
    }

    @JvmStatic
    fun loadImage(context: Context?, imageView: ImageView?, url: String?, listener: RequestListener<Drawable>?) {
        val view = imageView ?: return
        request(context, view, url, 0)?.listener(listener)?.into(view)
    }

    /**
     * Center-cropped with rounded corners; radius in pixels.
     */
    @JvmStatic
    @JvmOverloads
    fun loadRoundedImage(context: Context?, imageView: ImageView?, url: String?, radius: Int, placeholder: Int = 0) {
        val view = imageView ?: return
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // Glide's RoundedCorners rejects a radius of 0 or less, so coerceAtLeast(1) lifts, for
        // example, a radius of 0 or -4 to 1.
        request(context, view, url, placeholder)
            ?.transform(CenterCrop(), RoundedCorners(radius.coerceAtLeast(1)))
            ?.into(view)
    }

    /**
     * Like [loadRoundedImage] with the radius in dp.
     */
    @JvmStatic
    fun loadCornerImage(context: Context?, imageView: ImageView?, url: String?, radiusDp: Int) {
        val view = imageView ?: return
        // Converts dp to pixels, rounded to the nearest pixel and taken from the view's resources.
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        val radius = (radiusDp * view.resources.displayMetrics.density + 0.5f).toInt()
        loadRoundedImage(context, view, url, radius)
    }

    @JvmStatic
    fun loadGif(context: Context?, imageView: ImageView?, @androidx.annotation.DrawableRes resId: Int) {
        val view = imageView ?: return
        manager(context, view)?.asGif()?.load(resId)?.into(view)
    }

    @JvmStatic
    fun loadGif(context: Context?, imageView: ImageView?, url: String?) {
        val view = imageView ?: return
        manager(context, view)?.asGif()?.load(url)?.into(view)
    }

    /**
     * Passes the system's trim level on to Glide's memory caches.
     */
    @JvmStatic
    fun trimMemory(context: Context, level: Int) {
        GlideApp.get(context).trimMemory(level)
    }

    private fun request(context: Context?, view: ImageView, url: String?, placeholder: Int): RequestBuilder<Drawable>? {
        // A null manager returns null from here, so the caller's ?.into() never runs.
        var builder = manager(context, view)?.load(url) ?: return null
        if (placeholder != 0) {
            // The same drawable is set for both the loading and the error state, so 0 adds
            // neither.
            builder = builder.placeholder(placeholder).error(placeholder)
        }
        return builder
    }

    /**
     * Null once the page is gone: Glide refuses destroyed activities.
     */
    private fun manager(context: Context?, view: ImageView): RequestManager? {
        // An explicit context wins; a null context falls back to the view's own context, so
        // callers may pass only the view.
        val ctx = context ?: view.context
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            return null
        }
        return GlideApp.with(ctx)
    }
}
