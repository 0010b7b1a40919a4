/*
 * Keeps the charging module's two saved values, a car number and a pay-account click flag, in one
 * preferences file through SpUtils using the application context.
 */
package unnamed

import com.alrebex.sc.ui.BaseApplication

/**
 * Description: 充电模块SP文件
 */
object ChargeSpUtil {

    private const val spFile = "sc_sp_charge_file"

    private const val carNumberKey = "car_number"

    private const val payAccountClickKey = "pay_account_click"

    fun getCarNumber(): String? {
        // Passes an empty string as the default for a missing car number.
        return SpUtils.get(BaseApplication.context, spFile, carNumberKey, "")
    }

    fun setCarNumber(carNumber: String) {
        SpUtils.put(BaseApplication.context, spFile, carNumberKey, carNumber)
    }

    fun isClickPayAccount(): Boolean {
        // Passes false as the default for a missing flag.
        return SpUtils.get(BaseApplication.context, spFile, payAccountClickKey, false)
    }

    fun setClickPayAccount(isClick: Boolean) {
        SpUtils.put(BaseApplication.context, spFile, payAccountClickKey, isClick)
    }
}
