/*
 * Binds withdraw-record detail beans to three row layouts. Each row's delegate is chosen by
 * comparing the bean's type field with the three VIEW_TYPE constants registered in init. Common
 * rows show a description/value pair whose text color and bolding depend on status. A header row
 * introduces related earnings and forwards its "more" click to mWithdrawCallback. Related rows
 * show an earnings entry's title, order number or source, time and amount. Delegates set margins
 * and padding on every bind, in both branches, so recycled views do not carry settings over from
 * another position.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.WithdrawRecordDetailItemBean

class WithdrawRecordDetailAdapter(val context: Context) :
    MultiItemTypeAdapter<WithdrawRecordDetailItemBean>(context) {
    /**
     * Set by the host to receive header "more" clicks; while it is null, those clicks do nothing.
     */
    var mWithdrawCallback: WithdrawCallback? = null

    interface WithdrawCallback {
        fun onClickMoreRelated()
    }

    companion object {
        /**
         * These values serve both as the keys passed to addItemViewDelegate and as the values
         * matched against each bean's type field, so a bean's type must be one of them for any
         * delegate here to claim it.
         */
        const val VIEW_TYPE_COMMON_ITEM: Int = 10
        const val VIEW_TYPE_RELATED_HEADER: Int = 11
        const val VIEW_TYPE_RELATED_ITEM: Int = 12
    }

    init {
        addItemViewDelegate(VIEW_TYPE_COMMON_ITEM, CommonItem())
        addItemViewDelegate(VIEW_TYPE_RELATED_HEADER, RelatedHeaderItem())
        addItemViewDelegate(VIEW_TYPE_RELATED_ITEM, RelatedItem())
    }

    private inner class RelatedHeaderItem : ItemViewDelegate<WithdrawRecordDetailItemBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_money_withdraw_header
        }

        override fun isForViewType(item: WithdrawRecordDetailItemBean?, position: Int): Boolean {
            return item?.type == VIEW_TYPE_RELATED_HEADER
        }

        override fun convert(holder: ViewHolder?, t: WithdrawRecordDetailItemBean?, position: Int) {
            // The empty hint is shown only when the header is the adapter's last row, meaning no
            // related items follow it; for example, with 4 items and the header at position 3 it
            // is visible, and at position 2 it is gone.
            holder?.getView<TextView>(R.id.withdraw_record_empty)?.apply {
                if (position == itemCount - 1) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // The casts require the row to sit in a RecyclerView, and they throw otherwise; the
            // header is drawn full width with a 12dp top gap and a white background.
            holder?.itemView?.apply {
                (layoutParams as RecyclerView.LayoutParams).topMargin =
                    resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
                (layoutParams as RecyclerView.LayoutParams).leftMargin = 0
                (layoutParams as RecyclerView.LayoutParams).rightMargin = 0
                setBackgroundResource(R.color.sc_ui_color_white)
            }

            // Only the left padding of the title is replaced, and the right padding of the "more"
            // label below; the other sides keep their layout values.
            val moreTitle = holder?.getView<TextView>(R.id.withdraw_record_more_title)
            moreTitle?.let {
                it.setText(R.string.sc_money_related_more_title)
                it.setPadding(
                    it.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp),
                    it.paddingTop,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
            val more = holder?.getView<TextView>(R.id.withdraw_record_more)
            more?.let {
                it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    it.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp),
                    it.paddingBottom
                )
            }

            // The callback is read when the click happens, not when the row is bound, so a
            // callback assigned after binding still receives the click.
            holder?.setOnClickListener(R.id.withdraw_record_more, object :
                View.OnClickListener{
                override fun onClick(v: View?) {
                    mWithdrawCallback?.onClickMoreRelated()
                }
            })
        }
    }

    private inner class RelatedItem : ItemViewDelegate<WithdrawRecordDetailItemBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_money_list_item_related
        }

        override fun isForViewType(item: WithdrawRecordDetailItemBean?, position: Int): Boolean {
            return item?.type == VIEW_TYPE_RELATED_ITEM
        }

        override fun convert(holder: ViewHolder?, t: WithdrawRecordDetailItemBean?, position: Int) {
            // Nothing is bound when the bean or its earnings entry is null.
            t?.let { itemBean ->
                itemBean.earningsItemBean?.let { earningsItemBean ->
                    holder?.setText(R.id.tv_related_item_title, earningsItemBean.profitTitle)
                    // For profitType 1 the row shows the transaction-number label followed by
                    // orderNo, or "--" when orderNo is null; for any other type it shows
                    // profitSource instead.
                    if (earningsItemBean.profitType == 1) {
                        holder?.setText(
                            R.id.tv_related_item_order, context.getString(
                                R.string.sc_money_consume_detail_transaction_num
                            ) + (earningsItemBean.orderNo ?: "--")
                        )
                    } else {
                        holder?.setText(R.id.tv_related_item_order, earningsItemBean.profitSource)
                    }
                    // A null profitTime is passed to the formatter as 0L rather than skipped.
                    val formatTime = TimeUtils.formatTime(
                        earningsItemBean.profitTime ?: 0L,
                        DateFormats.timeFormat
                    )
                    holder?.setText(
                        R.id.tv_related_item_time, mContext.getString(
                            R.string.sc_money_earnings_time,
                            formatTime
                        )
                    )
                    // A null profit is formatted as 0f, so the amount line is always filled in.
                    val profit = earningsItemBean.profit ?: 0f
                    holder?.setText(
                        R.id.tv_related_item_amount,
                        mContext.getString(
                            R.string.sc_money_earnings_value,
                            MoneyFormatter.format(profit)
                        )
                    )
                }
            }
        }
    }

    private inner class CommonItem : ItemViewDelegate<WithdrawRecordDetailItemBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_money_list_item_withdraw_record_detail
        }

        override fun isForViewType(item: WithdrawRecordDetailItemBean?, position: Int): Boolean {
            return item?.type == VIEW_TYPE_COMMON_ITEM
        }

        override fun convert(holder: ViewHolder?, t: WithdrawRecordDetailItemBean?, position: Int) {
            holder?.itemView?.apply {
                // Only the first row gets the 12dp top gap; every other position resets it to 0 so
                // that a recycled first-row view loses the gap.
                if (position == 0) {
                    val params = layoutParams as RecyclerView.LayoutParams
                    params.topMargin =  resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
                } else {
                    val params = layoutParams as RecyclerView.LayoutParams
                    params.topMargin = 0
                }
            }
            val tv = holder?.getView<TextView>(R.id.tv_withdraw_record_detail_value)
            t?.let { itemBean ->
                holder?.setText(R.id.tv_withdraw_record_detail_desc, itemBean.desc ?: "")
                tv?.text = itemBean.value ?: ""

                //状态为6、7时显示红色，其余显示标题色
                if(t.status == 6 || t.status == 7){
                    tv?.setTextColor(mContext.resources.getColor(R.color.sc_money_color_fc6767))
                }else{
                    tv?.setTextColor(mContext.resources.getColor(R.color.sc_ui_color_title_text))
                }

                //提现状态字段加粗，状态不为6、7时显示蓝色
                if (context.getString(R.string.sc_money_withdraw_detail_state) == t.desc) {
                    tv?.paint?.isFakeBoldText = true
                    if(t.status == 6 || t.status == 7){
                        //保持红色
                    }else{
                        tv?.setTextColor(mContext.resources.getColor(R.color.sc_money_color_1269ff))
                    }
                }

            }
        }
    }
}
