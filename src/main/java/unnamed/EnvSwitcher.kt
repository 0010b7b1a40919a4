package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.alrebex.sc.ui.EnvConfig

/**
 * Switches EnvConfig's environment and keeps the choice for the next start. [init] (from
 * HttpManager.init, before the base URL is read) marks debug builds and, in them, brings the kept
 * choice back.
 */
object EnvSwitcher {

    private const val PREFS = "sc_env"
    private const val KEY_ENV = "env"

    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        val debug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        EnvConfig.setDebugAble(debug)
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = stored
        // Re-read at every start, so the sc.env.baseUrl setting of this start applies.
        EnvConfig.reSetEnv(if (debug && stored.contains(KEY_ENV)) stored.getInt(KEY_ENV, 0) else EnvConfig.getCurrentEnv())
    }

    fun select(position: Int) {
        EnvConfig.reSetEnv(position)
        prefs?.edit()?.putInt(KEY_ENV, position)?.apply()
    }
}
