/*
 * Wraps SharedPreferences for callers that name the file on every call; with a null context, each
 * method does nothing or returns the default.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences读写: one preferences file per module, values by key.
 */
object SpUtils {

    /**
     * The stored value, or defaultValue when the key is absent, holds another type, or there is no context.
     */
    @JvmStatic
    fun <T> get(context: Context?, fileName: String, key: String, defaultValue: T): T {
        val value = prefs(context, fileName)?.all?.get(key) ?: return defaultValue
        // The check uses defaultValue's boxed class, so a stored Int read with a Long default
        // gives the default. A null default skips the check, and any stored value comes back
        // through the unchecked cast.
        if (defaultValue != null && !defaultValue!!::class.javaObjectType.isInstance(value)) {
            return defaultValue
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /**
     * Stores String, Boolean, Int, Long and Float as themselves, anything else as its text; null removes the key.
     */
    @JvmStatic
    fun put(context: Context?, fileName: String, key: String, value: Any?) {
        val editor = prefs(context, fileName)?.edit() ?: return
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        editor.apply()
    }

    @JvmStatic
    fun remove(context: Context?, fileName: String, key: String) {
        prefs(context, fileName)?.edit()?.remove(key)?.apply()
    }

    private fun prefs(context: Context?, fileName: String): SharedPreferences? =
        context?.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}
