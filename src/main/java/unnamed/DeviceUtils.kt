package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * 设备信息
 */
object DeviceUtils {

    /**
     * The device's Android id, "" when there is none.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
