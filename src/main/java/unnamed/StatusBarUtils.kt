/*
 * Looks up the platform dimension status_bar_height by name and returns its size in pixels.
 */
package unnamed

import android.content.Context

/**
 * 状态栏
 */
object StatusBarUtils {

    /**
     * The system status bar's height in pixels, 0 when the system gives none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when no such resource exists, so only a positive id is read.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
