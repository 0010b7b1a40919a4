/*
 * Binds one order-list row. It shows the station, status text, operator with total power,
 * deductible money and start time. It styles the status view by orderStatus: the pay-error code
 * gets the dead-state background and colour, and every other code gets the normal style. Missing
 * numbers and times are formatted as 0.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderItemBean

/**
 * <pre>
 * desc   : 订单列表适配器
 * </pre>
 */
class ChargeOrderListAdapter(val context: Context) : CommonAdapter<ChargeOrderItemBean>(context, R.layout.sc_charge_list_item_order) {
    override fun convert(holder: ViewHolder?, bean: ChargeOrderItemBean?, position: Int) {
        if (null == bean) return
        holder?.setText(R.id.tv_order_charge_station, bean.stationName)
        holder?.setText(R.id.tv_order_charge_state, bean.orderStatusDesc)
        holder?.setText(R.id.tv_order_charge_info, context.getString(R.string.sc_charge_order_info, bean.operatorName, MoneyFormatter.format(bean.totalPower ?: 0f)))
        holder?.setText(R.id.tv_order_charge_pay, context.getString(R.string.sc_charge_order_pay, MoneyFormatter.format(bean.deductibleMoney ?: 0f)))

        val time = TimeUtils.formatTime(bean.startTime ?: 0, DateFormats.dateTimeFormat)
        holder?.setText(R.id.tv_order_charge_time, time)

        // Both branches set the background and the text colour, so the status view never keeps the
        // style from an earlier bind.
        if (bean.orderStatus == STATUS_PAY_ERROR) {
            holder?.setBackgroundRes(R.id.tv_order_charge_state, R.drawable.sc_charge_bg_order_list_dead_state)
            holder?.setTextColorRes(R.id.tv_order_charge_state, R.color.sc_charge_color_dead_status)
        } else {
            holder?.setBackgroundRes(R.id.tv_order_charge_state, R.drawable.sc_charge_bg_order_list_state)
            holder?.setTextColorRes(R.id.tv_order_charge_state, R.color.colorPrimary)
        }
    }


    /**
     * Numeric order status codes compared against orderStatus; only STATUS_PAY_ERROR changes the
     * row style here.
     */
    companion object {
        const val STATUS_DEAD_START = 9
        const val STATUS_PAY_ERROR = 11
        const val STATUS_WAIT_ACCOUNT = 12
    }
}
