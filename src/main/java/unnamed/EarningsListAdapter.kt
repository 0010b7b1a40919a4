/*
 * Binds earnings items into rows and restyles them by queryType. A value of 1 marks items as about
 * to expire and lets the last row become an expiry-tips footer. Any other value marks items as
 * expired in the subtitle colour. convert first fills the text from the item, then, only for
 * queryType 1, switches views and margins between the footer and normal layouts. Because a holder
 * can be rebound to either layout, each branch sets every visibility and margin that the other one
 * changes.
 */
package unnamed

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsItemBeanV2

class EarningsListAdapter(val context: Context) :
    CommonAdapter<EarningsItemBeanV2>(context, R.layout.sc_money_list_item_earnings) {

    /**
     * Set by the caller before binding; null behaves like any value other than 1 and gives the
     * expired styling.
     */
    var queryType: Int? = null

    override fun convert(holder: ViewHolder?, item: EarningsItemBeanV2?, position: Int) {
        item?.apply {
            // 手机号
            val phone = invitedPhone
            // Masks the phone as its first three characters, four stars and its last four, so
            // "12345678901" becomes "123****8901". A null phone, or one shorter than four
            // characters, leaves the user text unchanged.
            if (phone != null && phone.length >= 4) {
                val userName =
                    mContext.getString(R.string.sc_money_withdraw_invitee) + phone.substring(
                        0,
                        3
                    ) + "****" + phone.substring(phone.length - 4, phone.length)
                holder?.setText(R.id.tv_earnings_item_user, userName)
            }
            // 赚取时间
            val chargeDate = TimeUtils.formatTime(
                this.receiveTime ?: 0,
                DateFormats.dateTimeFormat
            )
            // A null receiveTime or expireTime is formatted as 0 rather than hiding the line.
            holder?.setText(
                R.id.tv_earnings_item_charge_date,
                mContext.getString(R.string.sc_money_earnings_time, chargeDate)
            )
            // 过期时间
            val expireDate = TimeUtils.formatTime(
                this.expireTime ?: 0, DateFormats.dateTimeFormat
            )
            holder?.setText(
                R.id.tv_earnings_item_expire_date, mContext.getString(
                    R.string.sc_money_earnings_expire_time,
                    expireDate
                )
            )
            // 相关订单
            holder?.setText(
                R.id.tv_earnings_item_related_no, mContext.getString(
                    R.string.sc_money_consume_detail_transaction_num
                ) + this.orderNo
            )
            // 收益
            holder?.setText(
                R.id.tv_earnings_item_value, mContext.getString(
                    R.string.sc_money_earnings_value, MoneyFormatter.format(
                        this.amount
                            ?: 0f
                    )
                )
            )
            // 状态
            holder?.getView<TextView>(R.id.tv_earnings_item_status)?.apply {
                // Any queryType other than 1 shows the expired label in the subtitle colour; 1
                // shows the will-expire label.
                if (queryType != 1) {
                    this.setText(R.string.sc_money_earnings_has_expire)
                    this.setTextColor(mContext.resources.getColor(R.color.sc_ui_color_sub_title_text))
                } else {
                    this.setText(R.string.sc_money_earnings_will_expire)
                }
            }
        }
        // Everything below uses holder directly, so a null holder ends binding here.
        if (holder == null) {
            return
        }
        // 到期提示
        if (queryType != 1) {
            return
        }
        // The related-order text view doubles as the footer's tips line.
        val fromExpiredTips = holder.getView<TextView>(R.id.tv_earnings_item_related_no)
        // The footer is the last position with a null amount. For example, with 5 items, position
        // 4 with no amount hides the user, dates, status and value and shows only the tips, with a
        // 12dp row top margin. A null item also matches, because item?.amount is then null.
        if (position == itemCount - 1 && item?.amount == null) {
            holder.setVisible(R.id.tv_earnings_item_user, false)
            holder.setVisible(R.id.tv_earnings_item_charge_date, false)
            holder.setVisible(R.id.tv_earnings_item_expire_date, false)
            fromExpiredTips?.apply {
                this.setText(R.string.sc_money_earnings_expire_tips)
                // Changes the existing LinearLayout params object in place, which assumes the tips
                // view sits in a LinearLayout.
                val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = 0
            }
            holder.itemView?.let { view ->
                (view.layoutParams as RecyclerView.LayoutParams).topMargin =
                    view.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
            }
            holder.setVisible(R.id.tv_earnings_item_status, false)
            holder.setVisible(R.id.tv_earnings_item_value, false)
        } else {
            // A normal row restores everything the footer branch changed, including the 8dp tips
            // margin and the 14dp row margin.
            holder.setVisible(R.id.tv_earnings_item_user, true)
            holder.setVisible(R.id.tv_earnings_item_charge_date, true)
            holder.setVisible(R.id.tv_earnings_item_expire_date, true)
            fromExpiredTips?.apply {
                val layoutParams =
                    this.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin =
                    this.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_8dp)
            }
            holder.itemView?.let { view ->
                (view.layoutParams as RecyclerView.LayoutParams).topMargin =
                    view.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_14dp)
            }
            holder.setVisible(R.id.tv_earnings_item_status, true)
            holder.setVisible(R.id.tv_earnings_item_value, true)
        }
    }
}
