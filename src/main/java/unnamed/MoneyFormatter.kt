/*
 * Turns numbers into plain strings at a fixed scale, using one shared rounding step.
 */
package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 金额/数值格式化: amounts to two decimals, unit prices to four, rounded half up; null counts as 0.
 */
object MoneyFormatter {

    @JvmStatic
    fun format(value: Number?): String = scale(value, 2)

    @JvmStatic
    fun formatPrice(value: Number?): String = scale(value, 4)

    /**
     * The number goes through its string form, so 1.005 stays 1.005 and rounds half up to 1.01
     * instead of following the binary double. NaN or infinity throw NumberFormatException.
     */
    private fun scale(value: Number?, digits: Int): String =
        BigDecimal((value ?: 0).toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()
}
