/*
 * Binds withdrawal records into list rows. It resets the row's horizontal padding and margins,
 * then fills the record number, status text and colour, time, amount and bank label. The status
 * drives two paired choices. The text comes from here or from EarningsAdapter.getRecordStatusText,
 * and the colour comes from getRecordStatusColor. A new status value therefore needs both places
 * kept in step.
 */
package unnamed

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.WithdrawRecordBean

class WithdrawRecordAdapter(context: Context) :
    CommonAdapter<WithdrawRecordBean>(context, R.layout.sc_money_list_item_withdraw_record) {
    override fun convert(holder: ViewHolder?, t: WithdrawRecordBean?, position: Int) {
        val itemView = holder?.itemView
        if (itemView != null) {
            // Left and right padding become 12dp while top and bottom keep their current values.
            // The side margins are then zeroed, so the padding alone sets the side inset.
            itemView.setPadding(
                itemView.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp),
                itemView.paddingTop, itemView.resources.getDimensionPixelOffset(
                    R.dimen.sc_ui_dimen_12dp
                ), itemView.paddingBottom
            )
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        }
        t ?: return
        // Null becomes empty. A 20-character number keeps its first 18 characters followed by
        // "...", and 18 or fewer stay whole.
        var withdrawalNo = t.withdrawalNo ?: ""
        if (withdrawalNo.length > 18) {
            //截取前18个数
            withdrawalNo = withdrawalNo.substring(0, 18) + "..."
        }
        holder?.setText(
            R.id.tv_withdraw_record_num, mContext.getString(
                R.string.sc_money_withdraw_record_num,
                withdrawalNo
            )
        )
        // A null status becomes 0. That value is outside 1 to 7, so it gets the shared status text
        // and the fallback colour.
        val recordStatus = t.status ?: 0
        // Statuses 6 and 7 show the record's reason through the fail-reason string instead of the
        // shared status text.
        if (recordStatus == 6 || recordStatus == 7) {
            holder?.setText(
                R.id.tv_withdraw_record_status,
                mContext.resources.getString(R.string.sc_money_withdraw_fail_reason, t.reason)
            )
        } else {
            holder?.setText(
                R.id.tv_withdraw_record_status,
                EarningsAdapter.getRecordStatusText(mContext, recordStatus)
            )
        }
        holder?.setTextColor(
            R.id.tv_withdraw_record_status,
            mContext.resources.getColor(getRecordStatusColor(recordStatus))
        )

        var createTime = t.createTime ?: 0L
        val time = TimeUtils.formatTime(
            createTime,
            DateFormats.dateTimeFormat
        )
        holder?.setText(
            R.id.tv_withdraw_record_time,
            TimeUtils.formatTime(
                t.createTime ?: 0L,
                DateFormats.dateTimeFormat
            )
        )
        holder?.setText(
            R.id.tv_withdraw_record_value,
            mContext.getString(
                R.string.sc_money_recharge_input_value,
                MoneyFormatter.format(t.amount ?: 0f)
            )
        )
        // Only the exact code WECHATPAY gets the fixed label; every other code, including null,
        // shows bankName as given.
        if (t.bankCode == "WECHATPAY") {
            holder?.setText(
                R.id.tv_withdraw_record_bank,
                mContext.resources.getString(R.string.sc_money_withdraw_wechat)
            )
        } else {
            holder?.setText(R.id.tv_withdraw_record_bank, t.bankName)
        }


    }

    /**
     *    提现记录状态对应的文字颜色
     */
    private fun getRecordStatusColor(status: Int): Int {
        // Statuses 1 to 4 share one colour and 6 and 7 share another. Status 5 and any unlisted
        // value, such as 0, get the same colour as the final return.
        when (status) {
            1, 2, 3, 4 -> return R.color.sc_money_color_1269ff
            5-> return R.color.sc_money_color_8c939f
            6, 7 -> return R.color.sc_money_color_ff5b4d
        }
        return R.color.sc_money_color_8c939f
    }


}
