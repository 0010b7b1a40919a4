/*
 * Draws one refund record row: the amount in the recharge-money text, the refund time and the
 * status text.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RefundRecordInfo

/**
 * 一条退款记录：金额、时间与状态。
 */
class RefundRecordAdapter(context: Context) :
    CommonAdapter<RefundRecordInfo.RefundRecordBean>(context, R.layout.sc_money_list_item_refund_record) {

    override fun convert(holder: ViewHolder?, t: RefundRecordInfo.RefundRecordBean?, position: Int) {
        t ?: return
        // A missing amount shows as 0, a missing time as time 0 and a missing status as empty.
        holder?.setText(R.id.tv_refund_record_amount, mContext.getString(R.string.sc_money_recharge_money, MoneyFormatter.format(t.refundAmount ?: 0f)))
        holder?.setText(R.id.tv_refund_record_time, TimeUtils.formatTime(t.refundTime ?: 0, DateFormats.dateTimeFormat))
        holder?.setText(R.id.tv_refund_record_status, t.statusDesc ?: "")
    }
}
