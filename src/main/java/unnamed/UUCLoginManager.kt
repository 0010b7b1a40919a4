/*
 * Keeps the user-center login state in one SpUtils store named sc_uuc_login, reached through the
 * single eagerly created instance from getInstance(). saveLoginInfo writes the token and union id
 * together. saveAccessToken can replace the token alone, and the phone is saved separately. clear
 * removes all three keys.
 */
package unnamed

import com.alrebex.sc.ui.BaseApplication
import com.alrebex.sc.usercenter.bean.LoginInfoResponseBean

/**
 * 用户中心登录态：access token、union id、手机号（本地保存）。
 */
class UUCLoginManager private constructor() {

    fun getToken(): String = SpUtils.get(BaseApplication.context, SP_NAME, KEY_TOKEN, "")

    fun getUnionId(): String = SpUtils.get(BaseApplication.context, SP_NAME, KEY_UNION_ID, "")

    fun getUserPhone(): String = SpUtils.get(BaseApplication.context, SP_NAME, KEY_PHONE, "")

    /**
     * Being logged in needs both values. A saved token with no union id, as after saveAccessToken
     * alone, still reads as logged out.
     */
    fun isLogin(): Boolean = getToken().isNotEmpty() && getUnionId().isNotEmpty()

    fun saveAccessToken(token: String) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_TOKEN, token)
    }

    fun saveLoginInfo(bean: LoginInfoResponseBean) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_TOKEN, bean.access_token)
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_UNION_ID, bean.union_id)
    }

    fun savePhone(phone: String) {
        SpUtils.put(BaseApplication.context, SP_NAME, KEY_PHONE, phone)
    }

    /**
     * 退出登录：清掉全部登录态。
     */
    fun clear() {
        SpUtils.remove(BaseApplication.context, SP_NAME, KEY_TOKEN)
        SpUtils.remove(BaseApplication.context, SP_NAME, KEY_UNION_ID)
        SpUtils.remove(BaseApplication.context, SP_NAME, KEY_PHONE)
    }

    companion object {
        private const val SP_NAME = "sc_uuc_login"
        private const val KEY_TOKEN = "access_token"
        private const val KEY_UNION_ID = "union_id"
        private const val KEY_PHONE = "phone"

        private val instance = UUCLoginManager()

        fun getInstance(): UUCLoginManager = instance
    }
}
