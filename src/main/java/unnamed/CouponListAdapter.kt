/*
 * Binds each coupon bean into a list row and opens a detail screen when the row is tapped. convert
 * first sets the container background by status and fills the discount value, name, usable range
 * and whole-or-part region label. It then branches on status again to choose which validity texts,
 * colours, threshold line and badge background appear. The context held as a property lets the
 * click listener built during binding start the detail activity.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alrebex.sc.message.R
import com.alrebex.sc.message.activity.CouponDetailActivity
import com.alrebex.sc.message.bean.CouponItemBean
import java.io.Serializable

/**
 * Fun : 我的优惠券 item  适配器
 */
class CouponListAdapter(context: Context, val status: Int) : CommonAdapter<CouponItemBean>(context, R.layout.sc_message_list_item_coupon) {
    private var onCouponExpandListener: OnCouponExpandListener? = null
    /**
     * Kept as a property so the click listener created in convert can build the Intent and call
     * startActivity.
     */
    var context: Context = context

    interface OnCouponExpandListener {
        fun OnCouponExpand(position: Int)
    }

    override fun convert(holder: ViewHolder?, bean: CouponItemBean?, position: Int) {
        bean?.let {
            // Status values outside 1 to 4, including null, give null here, so the container
            // background is not set and stays as the view last had it.
            val containerBgResId: Int? = when (it.status) {
                1 -> R.drawable.sc_message_bg_coupon_not_used
                2 -> R.drawable.sc_message_bg_coupon_used
                3 -> R.drawable.sc_message_bg_coupon_invalid
                4 -> R.drawable.sc_message_bg_coupon_not_effective
                else -> null
            }

            containerBgResId?.let {id ->
                holder?.setDrawableResource(R.id.cl_coupon_item_container, id)
            }

            // A null value shows as 0, and toInt truncates the fraction, e.g. 12.9 shows as "12".
            holder?.setText(R.id.coupon_item_discount_value, (it.preferentialContent ?: 0.0f).toInt().toString())
            holder?.setText(R.id.coupon_item_discount_name, it.couponAlias ?: "")

            // Any range code other than 1, 2 or 3, including null, falls to the generic range
            // text, which is then inserted into the range template below.
            val couponRange = when(it.usableRange) {
                1 -> mContext.getString(R.string.sc_message_coupon_range_1)
                2 -> mContext.getString(R.string.sc_message_coupon_range_2)
                3 -> mContext.getString(R.string.sc_message_coupon_range_3)
                else -> mContext.getString(R.string.sc_message_coupon_range_other)
            }

            holder?.setText(R.id.coupon_item_range, mContext.getString(R.string.sc_message_coupon_range, couponRange))

            // True only when the region list exists and has at least one entry; null and empty
            // lists both select the "all" label.
            val partCanUse = (it.usableRegion != null && (it.usableRegion?.size ?: 0) > 0)

            if (partCanUse) {
                holder?.setText(R.id.coupon_item_detail_info, context.getString(R.string.sc_message_coupon_part))
            } else {
                holder?.setText(R.id.coupon_item_detail_info, context.getString(R.string.sc_message_coupon_all))
            }


            // Each branch sets both validity views' visibility, the discount colours, the
            // threshold view and the badge, so a view that showed another status is fully
            // overwritten; a status outside 1 to 4 matches no branch and leaves all of these
            // unchanged.
            when(it.status) {
                1, 4 -> {
                    // 待使用、未生效：展示生效时间与有效期
                    holder?.setVisible(R.id.coupon_item_validity_term, true)
                    holder?.setVisible(R.id.coupon_item_validity_term2, true)

                    holder?.setText(R.id.coupon_item_validity_term, mContext.getString(R.string.sc_message_coupon_effective_time, it.entryIntoForceTime))
                    holder?.setText(R.id.coupon_item_validity_term2, mContext.getString(R.string.sc_message_coupon_valid_time, it.endTime))
                    holder?.setTextColorRes(R.id.coupon_item_discount_unit, R.color.sc_message_color_effective)
                    holder?.setTextColorRes(R.id.coupon_item_discount_value, R.color.sc_message_color_effective)

                    // TextUtils.isEmpty treats null and "" alike, so the threshold line is hidden
                    // in both cases.
                    if (TextUtils.isEmpty(it.useThreshold)) {
                        holder?.setVisible(R.id.coupon_item_discount_info, false)
                    } else {
                        holder?.setVisible(R.id.coupon_item_discount_info, true)
                        holder?.setText(R.id.coupon_item_discount_info, it.useThreshold)
                    }

                    holder?.setTextColorRes(R.id.coupon_item_detail_info, R.color.sc_message_color_charge_coupon_effective_color)
                    holder?.setDrawableResource(R.id.coupon_item_detail_info, R.drawable.sc_message_bg_coupon_list_effect_city)
                }

                2 -> {
                    // 已使用：展示使用时间
                    holder?.setVisible(R.id.coupon_item_validity_term, true)
                    holder?.setVisible(R.id.coupon_item_validity_term2, false)

                    holder?.setText(R.id.coupon_item_validity_term, mContext.getString(R.string.sc_message_coupon_use_time, it.usedTime))
                    holder?.setTextColorRes(R.id.coupon_item_discount_unit, R.color.sc_message_color_not_effective)
                    holder?.setTextColorRes(R.id.coupon_item_discount_value, R.color.sc_message_color_not_effective)
                    holder?.setVisible(R.id.coupon_item_discount_info, false)
                    holder?.setTextColorRes(R.id.coupon_item_detail_info, R.color.sc_message_color_charge_coupon_not_effective_color)
                    holder?.setDrawableResource(R.id.coupon_item_detail_info, R.drawable.sc_message_bg_coupon_list_not_effect_city)
                }

                3 -> {
                    // 已失效：展示失效原因
                    holder?.setVisible(R.id.coupon_item_validity_term, true)
                    holder?.setVisible(R.id.coupon_item_validity_term2, false)

                    // Only 2 selects the second reason; 1, null and every other value show the
                    // first reason text.
                    val failStr = when(it.failReason) {
                        1 -> mContext.getString(R.string.sc_message_coupon_fail_1)
                        2 -> mContext.getString(R.string.sc_message_coupon_fail_2)
                        else -> mContext.getString(R.string.sc_message_coupon_fail_1)
                    }

                    holder?.setText(R.id.coupon_item_validity_term, mContext.getString(R.string.sc_message_coupon_fail, failStr))
                    holder?.setTextColorRes(R.id.coupon_item_discount_unit, R.color.sc_message_color_not_effective)
                    holder?.setTextColorRes(R.id.coupon_item_discount_value, R.color.sc_message_color_not_effective)
                    holder?.setVisible(R.id.coupon_item_discount_info, false)
                    holder?.setTextColorRes(R.id.coupon_item_detail_info, R.color.sc_message_color_charge_coupon_not_effective_color)
                    holder?.setDrawableResource(R.id.coupon_item_detail_info, R.drawable.sc_message_bg_coupon_list_not_effect_city)
                }
            }

            // The listener is set again on every bind, replacing any listener left in this view
            // from an earlier bean.
            holder?.setOnClickListener(R.id.cl_coupon_item_container, object: View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, CouponDetailActivity::class.java)
                    // The cast throws ClassCastException at tap time if the bean is not
                    // Serializable, and the receiving activity must read the extra under this
                    // exact key.
                    intent.putExtra("conponDetail", bean as Serializable)
                    context.startActivity(intent)
                }
            })
        }
    }

    fun setOnCouponExpandListener(onCouponExpandListener: OnCouponExpandListener) {
        this.onCouponExpandListener = onCouponExpandListener
    }
}
