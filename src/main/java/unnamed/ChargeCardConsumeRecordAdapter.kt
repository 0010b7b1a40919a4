/*
 * Binds one charge card consumption record to a pay-record row. It hides the row's icon and shows
 * the amount with a leading minus sign. It shows startChargeSeq as the record number and shows the
 * formatted createTime when there is one.
 */
package unnamed

import android.content.Context

import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardOrderBean

/**
 *
 *  充电卡消费记录recycler adapter
 */
class ChargeCardConsumeRecordAdapter(context: Context) :
    CommonAdapter<ChargeCardOrderBean>(context, R.layout.sc_message_charge_card_pay_record) {

    override fun convert(holder: ViewHolder?, bean: ChargeCardOrderBean?, position: Int) {
        bean?.run {
            holder?.setVisible(R.id.iv_charge_card_pay_record, false)
            holder?.setText(R.id.tv_charge_card_pay_record_price, "-"+mContext.getString(R.string.sc_message_charge_card_price, amount))
            holder?.setText(R.id.tv_charge_card_pay_record_pay_name, mContext.getString(R.string.sc_message_charge_card_cunsume_num))
            holder?.setText(R.id.tv_charge_card_pay_record_pay_num, startChargeSeq)
            // A null createTime skips this call, so the time view is never written for that
            // record.
            createTime?.run {
                holder?.setText(R.id.tv_charge_card_pay_record_pay_time, mContext.getString(R.string.sc_message_charge_card_consume_time, TimeUtils.formatDateTime(this)))
            }
        }
    }

}
