package unnamed

import android.content.Context

/**
 * 尺寸换算与屏幕尺寸
 */
object DensityUtils {

    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * dp to whole pixels, rounded.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * getDensity(context) + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
