/*
 * Caches the account as a Gson JSON string under one key in its own preferences file, and parses
 * it again on every read.
 */
package unnamed

import com.alrebex.sc.ui.BaseApplication
import com.google.gson.Gson
import com.hd.chargePlatform.bean.AccountBean

/**
 * 本地缓存的账户信息（余额、优惠券数、分润）；退出登录时清空。
 */
object AccountManager {
    private const val SP_NAME = "sc_app_account"
    private const val KEY_ACCOUNT = "account"

    fun getAccount(): AccountBean? {
        val json = SpUtils.get(BaseApplication.context, SP_NAME, KEY_ACCOUNT, "")
        // An empty stored string, which is also the default when nothing was saved, means there is
        // no account.
        return if (json.isEmpty()) null else Gson().fromJson(json, AccountBean::class.java)
    }

    fun setAccount(bean: AccountBean?) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_ACCOUNT, bean?.let { Gson().toJson(it) })
    }
}
