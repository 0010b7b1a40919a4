/*
 * Binds recharge amount options into list rows and highlights one row as chosen. Each bind reads
 * selectPosition to set both the selected flag and the text colour, so rows only change their look
 * after they are bound again.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.RechargeItemBean

class RechargeAdapter(context: Context) :
    CommonAdapter<RechargeItemBean>(context, R.layout.sc_money_list_item_recharge) {

    /**
     * Starts at 0, so the first item shows as chosen until a caller changes this.
     */
    var selectPosition = 0

    override fun convert(holder: ViewHolder?, t: RechargeItemBean?, position: Int) {
        if (t != null) {
            // A null or non-positive amount, such as 0, takes the else branch: the number text is
            // blanked and the tip is hidden.
            if ((t.amount ?: 0) > 0) {
                val numberView = holder?.getView<TextView>(R.id.tv_recharge_number)
                numberView?.isSelected = selectPosition == position
                numberView?.setBackgroundResource(R.drawable.sc_money_selector_recharge_btn_amount)
                numberView?.text = mContext.getString(
                    R.string.sc_money_recharge_item_value,
                    t.amount ?: 0
                )
                // Uses the same test as isSelected, so with selectPosition 2 only the row at index
                // 2 gets the primary colour.
                if (selectPosition == position) {
                    numberView?.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
                } else {
                    numberView?.setTextColor(mContext.resources.getColor(R.color.sc_ui_color_title_text))
                }
                val activityInfo = t.activityInfo ?: ""
                // A null activityInfo becomes "" above, so the tip line appears only when there is
                // real text.
                if (!TextUtils.isEmpty(activityInfo)) {
                    holder?.setVisible(R.id.tv_recharge_tips, true)
                    holder?.setText(R.id.tv_recharge_tips, t.activityInfo ?: "")
                } else {
                    holder?.setVisible(R.id.tv_recharge_tips, false)
                }
            } else {
                holder?.setText(R.id.tv_recharge_number, "")
                holder?.setVisible(R.id.tv_recharge_tips, false)
                holder?.setText(R.id.tv_recharge_tips, "")
            }

        }
    }

}
