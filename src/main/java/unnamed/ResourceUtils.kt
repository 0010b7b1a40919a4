/*
 * Looks up app resources by names built at run time, and reads text files bundled under assets on
 * the classpath.
 */
package unnamed

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * [String resource and Drawable resource fouce manager util]
 */
object ResourceUtils {
    fun code2String(context: Context, resPrefix: String, status:Any):String {
        // Example: prefix "state" and status 2 give the name "state_2"; an unknown name returns id
        // 0, which yields an empty string.
        val resName = "${resPrefix}_$status"
        val resId = context.resources.getIdentifier(resName, "string", context.packageName)
        return if (resId > 0) {
            context.getString(resId)
        } else {
            ""
        }
    }

    fun getDrawableRes(context: Context, resPrefix: String, suffix:Any?):Int {
        val resName = "${resPrefix}_$suffix"
        // Returns 0 when no drawable has that name; a null suffix becomes "_null".
        return context.resources.getIdentifier(resName, "drawable", context.packageName)
    }


    fun getStringFromAssets(assetsName: String):String {
        var jsonStr = ""
        ResourceUtils.javaClass.getResourceAsStream("/assets/$assetsName")?.let { inputStream ->
            val trd = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            try {
                // reads up to the end of the stream
                var str: String? = ""
                // Each line is appended before the next read, so line breaks are dropped ("a\nb"
                // gives "ab"). A missing asset gives an empty string, and a read error gives a
                // partial one.
                do {
                    sb.append(str)
                    str = trd.readLine()
                }while (str != null)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                inputStream.close()
            }
            jsonStr = sb.toString()
        }
        return jsonStr
    }
}
