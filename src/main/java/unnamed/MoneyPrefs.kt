/*
 * Keeps one boolean payment flag in its own preferences file through SpUtils; reads return true
 * until a value is stored.
 */
package unnamed

import com.alrebex.sc.ui.BaseApplication

object MoneyPrefs {
    private const val spFileName = "sc_sp_money_file"

    /*
    *    支付宝签约标志，默认 true
    */
    private const val aliSignKey = "ali_sign_new"
    var aliSignNew: Boolean
        get() = SpUtils.get(BaseApplication.context, spFileName, aliSignKey, true)
        set(value) {
            SpUtils.put(BaseApplication.context, spFileName, aliSignKey, value)
        }
}
