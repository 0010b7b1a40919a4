/*
 * Binds present-balance records into rows, choosing the wording by the sign of changeAmount.
 * Positive amounts use the present type and time strings; zero, negative or null amounts use the
 * consume strings. The amount line always formats changeAmountString with the recharge-money
 * string, whatever the sign.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RechargeRecordBean

class PresentBalanceRecordAdapter(val context: Context) :
    CommonAdapter<RechargeRecordBean>(
        context,
        R.layout.sc_money_list_item_present_balance_record
    ) {
    override fun convert(holder: ViewHolder?, bean: RechargeRecordBean?, position: Int) {
        bean?.apply {
            // A null changeTime is formatted as 0 rather than left blank.
            val date = TimeUtils.formatTime(
                this.changeTime ?: 0,
                DateFormats.dateTimeFormat
            )
            // For example, 5.0 takes the present branch, while 0, -3.0 or null (read as 0f) take
            // the consume branch, so zero counts as consumption.
            if ((this.changeAmount ?: 0f) > 0) {
                holder?.setText(
                    R.id.tv_balance_consume_type,
                    context.getString(R.string.sc_money_present_type, this.changeDesc)
                )
                holder?.setText(
                    R.id.tv_balance_consume_date,
                    context.getString(R.string.sc_money_present_time, date)
                )
            } else {
                holder?.setText(
                    R.id.tv_balance_consume_type,
                    context.getString(R.string.sc_money_consume_type, this.changeDesc)
                )
                holder?.setText(
                    R.id.tv_balance_consume_date,
                    context.getString(R.string.sc_money_consume_time, date)
                )
            }
            // 设置金额
            holder?.setText(
                R.id.tv_balance_consume_money, context.getString(
                    R.string.sc_money_recharge_money,
                    this.changeAmountString
                )
            )
        }
    }
}
