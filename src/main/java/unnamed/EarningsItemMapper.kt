package unnamed

import com.alrebex.sc.money.bean.EarningsBeanV2

/**
 * The commission summary as the earnings list's header item: no answer shows as zeros.
 */
object EarningsItemMapper {
    fun map(earnings: EarningsBeanV2?): EarningsBeanV2 = earnings ?: EarningsBeanV2()
}
