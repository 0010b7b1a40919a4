/*
 * Converts dp to pixels and reports screen size, all from one DisplayMetrics source. dp2px adds
 * 0.5 before truncating, so 10 dp at density 2.75 gives 28 px.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * 尺寸换算与屏幕尺寸; without a context the system's display metrics are used.
 */
object DensityUtils {

    @JvmStatic
    fun getDensity(context: Context?): Float = metrics(context).density

    /**
     * dp to whole pixels, rounded.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = (dp * getDensity(context) + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    /**
     * System metrics describe the default display and are used whenever no context is given.
     */
    private fun metrics(context: Context?): DisplayMetrics = (context?.resources ?: Resources.getSystem()).displayMetrics
}
