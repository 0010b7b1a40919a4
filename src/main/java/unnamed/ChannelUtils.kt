package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道: the channel the build was made for, from the manifest's CHANNEL meta-data.
 */
object ChannelUtils {

    private const val KEY_CHANNEL = "CHANNEL"

    /**
     * Null when the manifest names no channel.
     */
    @JvmStatic
    fun getChannel(context: Context): String? {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(KEY_CHANNEL)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
