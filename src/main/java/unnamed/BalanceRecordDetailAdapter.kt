/*
 * Binds each Pair to one row, putting the first value in the name view and the second in the value
 * view.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R

/**
 * 明细详情的一行：左边名称，右边内容。
 */
class BalanceRecordDetailAdapter(context: Context) :
    CommonAdapter<Pair<String, String>>(context, R.layout.sc_money_list_item_balance_record_detail) {

    override fun convert(holder: ViewHolder?, t: Pair<String, String>?, position: Int) {
        // A null item or a null part becomes an empty string.
        holder?.setText(R.id.tv_balance_detail_name, t?.first ?: "")
        holder?.setText(R.id.tv_balance_detail_value, t?.second ?: "")
    }
}
