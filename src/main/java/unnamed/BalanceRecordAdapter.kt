/*
 * Binds balance-change records into list rows. convert fills the type, amount, source and time
 * text from each RechargeRecordBean. setConvertViewParams gives every row a 12dp margin on the
 * left, right and bottom, and gives only position 0 a top margin, so rows sit 12dp apart without
 * doubled gaps.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RechargeRecordBean

class BalanceRecordAdapter(val context: Context) :
    CommonAdapter<RechargeRecordBean>(context, R.layout.sc_money_list_item_balance_record) {
    override fun convert(holder: ViewHolder?, bean: RechargeRecordBean?, position: Int) {
        // A null bean binds nothing, so the holder keeps the text it showed before.
        bean?.apply {
            // 设置间距
            setConvertViewParams(holder?.itemView, position == 0)
            // 设置类型
            holder?.setText(R.id.tv_balance_consume_type, changeDesc)
            // 设置资金
            val money =
                context.getString(R.string.sc_money_recharge_money, changeAmountString)
            holder?.setText(R.id.tv_balance_consume_money, money)
            // 设置来源
            holder?.setText(R.id.tv_balance_consume_from, remarks)
            // 设置时间
            val dateTime = TimeUtils.formatTime(
                changeTime ?: 0,
                DateFormats.dateTimeFormat
            )
            holder?.setText(R.id.tv_balance_consume_date, dateTime)
        }
    }

    private fun setConvertViewParams(convertView: View?, isTop: Boolean) {
        convertView ?: return
        // 设置item间距
        val margin = DensityUtils.dp2px(mContext, 12f)
        val marginTop = if (isTop) margin else 0
        // The cast assumes the item view carries RecyclerView.LayoutParams; params of any other
        // type throw ClassCastException.
        convertView.layoutParams = (convertView.layoutParams as RecyclerView.LayoutParams).apply {
            setMargins(
                margin,
                marginTop,
                margin,
                margin
            )
        }
    }
}
