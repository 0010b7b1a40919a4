/*
 * Stores two integer version markers in their own preferences file; each reads as 0 until a
 * version has been marked.
 */
package unnamed

import com.alrebex.sc.ui.BaseApplication

/**
 * 应用级状态：已同意的隐私政策版本、已看过的引导页版本（0 表示从未）。
 */
object AppState {
    private const val SP_NAME = "sc_app_state"
    private const val KEY_PRIVACY_POLICY_VERSION = "privacy_policy_version"
    private const val KEY_GUIDE_VERSION = "guide_version"

    /**
     * Reads and writes go through the application context from BaseApplication, so callers need no
     * Activity or Context of their own.
     */
    fun getPrivacyPolicyVersion(): Int =
        SpUtils.get(BaseApplication.context, SP_NAME, KEY_PRIVACY_POLICY_VERSION, 0)

    fun markPrivacyPolicyVersion(version: Int) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_PRIVACY_POLICY_VERSION, version)
    }

    fun getGuideVersion(): Int = SpUtils.get(BaseApplication.context, SP_NAME, KEY_GUIDE_VERSION, 0)

    fun markGuideShown(version: Int) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_GUIDE_VERSION, version)
    }
}
