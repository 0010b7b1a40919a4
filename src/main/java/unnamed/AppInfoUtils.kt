/*
 * Looks up the installed package info of the app that owns the given context.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * 应用信息
 */
object AppInfoUtils {

    /**
     * This app's package info (version name and code), null if the system does not know it.
     */
    @JvmStatic
    fun getVersionInfo(context: Context?): PackageInfo? {
        // A null context and a package the package manager does not know both give null instead of
        // an exception.
        val ctx = context ?: return null
        return try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
