/*
 * List adapter for refundable recharge bills, keeping the picked bills as a set of uuids.
 * `convert` draws each row and ticks it when its uuid is in the set. `toggleItem` flips one row
 * and redraws only that row. `getSelectedBills` turns the picked bills into refund request items,
 * each asking for that bill's refundable amount.
 */
package unnamed

import android.content.Context
import android.widget.CheckedTextView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RefundApplyRequest
import com.alrebex.sc.money.bean.RefundFilterInfo

/**
 * 可退款的充值账单，点一条选中或取消；选中的账单按其可退金额提交。
 */
class RefundFilterAdapter(context: Context, datas: List<RefundFilterInfo.RechargeBean>?) :
    CommonAdapter<RefundFilterInfo.RechargeBean>(context, R.layout.sc_money_list_item_refund_filter, datas ?: ArrayList()) {

    /**
     * Keyed by uuid, so a tick stays with its bill rather than a row position. A bill without a
     * uuid can never be picked.
     */
    private val selected = HashSet<String>()

    override fun convert(holder: ViewHolder?, t: RefundFilterInfo.RechargeBean?, position: Int) {
        t ?: return
        // A missing amount shows as 0 and a missing time as time 0.
        holder?.setText(R.id.tv_refund_item_amount, mContext.getString(R.string.sc_money_recharge_money, MoneyFormatter.format(t.rechargeAmount ?: 0f)))
        holder?.setText(R.id.tv_refund_item_refundable, mContext.getString(R.string.sc_money_refund_item_refundable, MoneyFormatter.format(t.refundAmount ?: 0f)))
        holder?.setText(R.id.tv_refund_item_time, TimeUtils.formatTime(t.rechargeTime ?: 0, DateFormats.dateTimeFormat))
        holder?.getView<CheckedTextView>(R.id.ck_refund_item)?.isChecked = selected.contains(t.uuid ?: "")
    }

    /**
     * 切换该条的选中状态；返回是否还有选中的账单。
     */
    fun toggleItem(position: Int): Boolean {
        // A row with no bill or no uuid changes nothing and only reports the current state.
        val uuid = getItem(position)?.uuid ?: return selected.isNotEmpty()
        // `remove` returns false when the uuid is absent, and then it is added, so one call always
        // flips the state.
        if (!selected.remove(uuid)) selected.add(uuid)
        notifyItemChanged(position)
        return selected.isNotEmpty()
    }

    fun getSelectedBills(): List<RefundApplyRequest.RefundApplyBean> =
        datas.filter { selected.contains(it.uuid ?: "") }.map { bill ->
            RefundApplyRequest.RefundApplyBean().apply {
                // Bills come back in list order. Only bills still in the list count, so a uuid
                // whose bill is gone is left out.
                uuid = bill.uuid
                // The full refundable amount is requested; null stays null.
                refundAmount = bill.refundAmount
            }
        }

    companion object {
        fun create(context: Context, datas: List<RefundFilterInfo.RechargeBean>?) = RefundFilterAdapter(context, datas)
    }
}
