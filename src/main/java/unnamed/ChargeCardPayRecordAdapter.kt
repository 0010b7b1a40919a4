/*
 * Binds one charge card payment record into its list row: an icon chosen by recharge type, the
 * price, a fixed order-number label, the transaction id and, when present, the formatted pay time.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardPayItemBean

class ChargeCardPayRecordAdapter(context: Context) : CommonAdapter<ChargeCardPayItemBean>(context, R.layout.sc_message_charge_card_pay_record) {

    override fun convert(holder: ViewHolder?, bean: ChargeCardPayItemBean?, position: Int) {
        bean?.let {
            // Only types 1 and 2 map to an icon; any other value gives null, so no drawable is set
            // and the image view keeps whatever it showed before.
            val payTypeIconId = when(it.rechargeType) {
                1 -> R.drawable.sc_message_charge_card_wechat
                2 -> R.drawable.sc_message_charge_card_ali
                else -> null
            }

            payTypeIconId?.let {
                holder?.setDrawableResource(R.id.iv_charge_card_pay_record, it)
            }

            holder?.setText(R.id.tv_charge_card_pay_record_price, mContext.getString(R.string.sc_message_charge_card_price, it.price))
            holder?.setText(R.id.tv_charge_card_pay_record_pay_name, mContext.getString(R.string.sc_message_charge_card_order_num))
            holder?.setText(R.id.tv_charge_card_pay_record_pay_num, it.transactionId)
            it.payTime?.let {
                holder?.setText(R.id.tv_charge_card_pay_record_pay_time, mContext.getString(R.string.sc_message_charge_card_pay_time, TimeUtils.formatDateTime(it)))
            }
        }
    }
}
