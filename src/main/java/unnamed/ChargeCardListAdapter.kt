/*
 * Fills each charge card row in a list where every card shares one status, passed to the
 * constructor. The status chooses the row background and whether the balance status view shows.
 * Each bean supplies the balance, face value, usable range, validity date, name and region texts.
 * The inline comments name status 2, 3 and 4 as in use, used up and expired.
 */
package unnamed

import android.content.Context

import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardItemBean

/**
 *
 *  充电卡list页面adapter
 */
class ChargeCardListAdapter(context: Context, val status: Int) :
    CommonAdapter<ChargeCardItemBean>(context, R.layout.sc_message_list_item_charge_card) {

    override fun convert(holder: ViewHolder?, bean: ChargeCardItemBean?, position: Int) {
        bean?.run {
            // Any status other than 2, 3 or 4 gives null, so no background call is made and the
            // layout's own background stays.
            val drawableRes = when (status) {
                2 -> {
                    // 充电卡使用中
                    R.drawable.sc_message_charge_card_in_use_bg
                }
                3 -> {
                    // 充电卡已用完
                    R.drawable.sc_message_charge_card_over_bg
                }
                4 -> {
                    //充电卡已过期
                    R.drawable.sc_message_charge_card_expire_bg
                }
                else -> {
                    null
                }
            }
            drawableRes?.run {
                holder?.setBackgroundRes(R.id.cl_charge_card, this)
            }

            holder?.setText(R.id.charge_card_balance_num, balance)
            holder?.setText(R.id.charge_card_amount, mContext.getString(R.string.sc_message_charge_face_value, faceValue))
            var discountRange: String? = null
            // Only usableRange 1, 2 or 3 picks a label. Any other value leaves discountRange null,
            // and the range view is not written.
            when (usableRange) {
                1 -> {
                    discountRange = mContext.getString(R.string.sc_message_charge_fee_service)
                }
                2 -> {
                    discountRange = mContext.getString(R.string.sc_message_charge_fee_power)
                }
                3 -> {
                    discountRange = mContext.getString(R.string.sc_message_charge_fee_all)
                }
            }
            discountRange?.run {
                holder?.setText(R.id.charge_card_discount_range, mContext.getString(R.string.sc_message_charge_usable_range, this))
            }

            validityDate?.run {
                holder?.setText(R.id.charge_card_expiry_date, mContext.getString(R.string.sc_message_charge_validity_date, this))
            }
            // The null check is on this, which is the same value as the templateName passed below.
            templateName?.run {
                holder?.setText(R.id.charge_card_name, templateName)
            }
            //可用区域
            holder?.setText(R.id.charge_card_scope, mContext.getString(R.string.sc_message_charge_usable_region, usableRegion))

            // Only status 3 shows the balance status view. Statuses 2 and 4 hide it, and any other
            // status leaves its visibility as it was.
            when (status) {
                2 -> {
                    holder?.setVisible(R.id.charge_card_balance_status, false)
                }
                3 -> {
                    holder?.setVisible(R.id.charge_card_balance_status, true)
                }
                4 -> {
                    holder?.setVisible(R.id.charge_card_balance_status, false)
                }
                else -> {}
            }

        }
    }

}
