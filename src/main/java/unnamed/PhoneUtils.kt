/*
 * Dials a number directly with `ACTION_CALL` instead of opening the dialer.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 拨打电话
 */
object PhoneUtils {

    /**
     * Calls the number; the pages ask for the call permission before they come here.
     */
    @JvmStatic
    fun callPhone(context: Context, phone: String) {
        // The number is put after "tel:" as given, without escaping.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        // `NEW_TASK` lets a non-Activity context start the call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
