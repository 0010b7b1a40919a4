/*
 * One balance change entry, with a derived text that carries a sign and two decimals for display.
 */
package com.alrebex.sc.money.bean

import java.util.Locale
import kotlin.math.abs

/**
 * 余额明细条目
 */
class RechargeRecordBean {
    var uuid: String? = null
    var changeDesc: String? = null
    // 变动金额，收入为正，支出为负
    var changeAmount: Float? = null
    var changeTime: Long? = null
    var remarks: String? = null

    /**
     * 带符号的两位小数金额，如 +10.00、-3.50
     */
    val changeAmountString: String
        get() {
            // A null amount prints as +0.00, and zero or negative zero also gets a plus; for
            // example, -3.456 gives -3.46.
            val amount = changeAmount ?: 0f
            // Locale.CHINA fixes the decimal separator as a dot, whatever the device locale.
            return (if (amount < 0) "-" else "+") + String.format(Locale.CHINA, "%.2f", abs(amount))
        }
}
