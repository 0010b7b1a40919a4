/*
 * Reads the build's channel string from the application's manifest meta-data. A package that
 * cannot be found, absent meta-data or a missing key all yield null.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道号：清单 meta-data "CHANNEL"，没有时为 null。
 */
object ChannelUtils {
    private const val KEY_CHANNEL = "CHANNEL"

    fun getChannel(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(KEY_CHANNEL)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
