/*
 * Binds one coupon row by copying four optional text fields into their views. A null field shows
 * as an empty string, and a missing count is formatted as 0 through a string resource.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeCouponItemBean

/**
 * <pre>
 * desc   : 优惠券-列表适配器
 * </pre>
 */
class ChargeCouponAdAdapter(context: Context) : CommonAdapter<ChargeCouponItemBean>(context, R.layout.sc_charge_list_item_coupon_ad) {
    override fun convert(holder: ViewHolder?, bean: ChargeCouponItemBean?, position: Int) {
        // A null bean leaves the row's views untouched.
        if (null == bean) return

        holder?.setText(R.id.tv_coupon_ad_money, bean.preferentialContentText ?: "")
        holder?.setText(R.id.tv_coupon_ad_desc, bean.usingThresholdText ?: "")
        holder?.setText(R.id.tv_coupon_ad_type, bean.couponAlias ?: "")
        holder?.setText(R.id.tv_coupon_ad_date, bean.expireTimeText ?: "")
        holder?.setText(R.id.tv_coupon_ad_count, mContext.getString(R.string.sc_charge_coupon_count, bean.count ?: 0))
    }
}
