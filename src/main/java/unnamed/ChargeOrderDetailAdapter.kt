/*
 * Binds one charging-detail row. It formats the segment's start and end times to minutes and shows
 * energy, unit prices and money amounts. A missing time is formatted from 0, and a missing number
 * is shown as 0.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailVo

/**
 * <pre>
 * desc   : 订单详情适配器
 * </pre>
 */
class ChargeOrderDetailAdapter(val context: Context) : CommonAdapter<ChargeOrderDetailVo>(context, R.layout.sc_charge_list_item_order_detail) {
    override fun convert(holder: ViewHolder?, vo: ChargeOrderDetailVo?, position: Int) {

        if (null == vo) return
        val startTime = TimeUtils.formatTime(vo.detailStartTimeDate ?: 0, DateFormats.minuteFormat)
        val endTime = TimeUtils.formatTime(vo.detailEndTimeDate ?: 0, DateFormats.minuteFormat)
        val detailPower = MoneyFormatter.format(vo.detailPower ?: 0f)

        // Builds text such as "10:00-11:00 充电12.5度", with the formatted times joined by a hyphen
        // and then the power.
        holder?.setText(R.id.tv_order_pay_detail_kwh, "$startTime-$endTime 充电${detailPower}度")
        // Unit prices go through formatPrice and carry 元/度 (per kWh), while the money amounts
        // below use format with a ¥ prefix.
        holder?.setText(R.id.tv_order_pay_charge_price, "${MoneyFormatter.formatPrice(vo.elecPrice ?: 0.0f)}元/度")
        holder?.setText(R.id.tv_order_pay_charge_account, "¥${MoneyFormatter.format(vo.detailElecMoney ?: 0.0f)}")
        holder?.setText(R.id.tv_order_pay_server_price, "${MoneyFormatter.formatPrice(vo.servicePrice ?: 0.0f)}元/度")
        holder?.setText(R.id.tv_order_pay_server_account, "¥${MoneyFormatter.format(vo.detailServiceMoney ?: 0.0f)}")

    }
}
