/*
 * Binds earnings entries into list rows. Each bind first sets the row's top margin from its
 * position, then fills the title, an order or source line, the time and the profit amount. The
 * margin is set before the null-item check, so even a row without data gets its spacing reset.
 */
package unnamed

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsItemBean

class RelatedListAdapter(val context: Context) :
    CommonAdapter<EarningsItemBean>(context, R.layout.sc_money_list_item_related) {

    override fun convert(holder: ViewHolder?, t: EarningsItemBean?, position: Int) {
        holder ?: return
        val itemView = holder.itemView ?: return
        // Views are recycled and keep their old params, so both branches write the margin: index 0
        // gets a 12dp gap and every other index goes back to 0.
        if (position == 0) {
            // This cast expects RecyclerView params; params of any other type would throw here.
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin =
                itemView.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
        } else {
            val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = 0
        }
        t ?: return
        holder.setText(R.id.tv_related_item_title, t.profitTitle)
        // Type 1 shows the transaction-number label followed by the order number, or "--" when
        // that is null. Any other type shows profitSource.
        when (t.profitType) {
            1 -> {
                holder.setText(
                    R.id.tv_related_item_order,
                    itemView.context.getString(
                        R.string.sc_money_consume_detail_transaction_num
                    ) + (t.orderNo ?: "--")
                )
            }

            else -> {
                holder.setText(R.id.tv_related_item_order, t.profitSource)
            }
        }
        // A missing time falls back to 0L before it is formatted.
        val time = TimeUtils.formatTime(
            t.profitTime ?: 0L,
            DateFormats.dateTimeFormat
        )
        holder.setText(
            R.id.tv_related_item_time,
            mContext.getString(R.string.sc_money_earnings_time, time)
        )
        holder.setText(
            R.id.tv_related_item_amount,
            mContext.getString(
                R.string.sc_money_earnings_value,
                MoneyFormatter.format(t.profit ?: 0f)
            )
        )
    }


}
