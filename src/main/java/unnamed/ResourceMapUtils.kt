/*
 * Turns a prefix and a status value into a string resource name and returns that string, or an
 * empty string when no resource matches.
 */
package unnamed

import android.content.Context

object ResourceMapUtils {
    internal fun code2String(context: Context, resPrefix:String, status: Any): String {
        // For example, prefix "a" and status 5 give the resource name "a_5".
        val code = "${resPrefix}_$status"
        val id = context.resources.getIdentifier(code, "string", context.packageName)
        // getIdentifier returns 0 when the name is not found, which yields "".
        return if (id > 0) {
            context.getString(id)
        } else {
            ""
        }

    }
}
