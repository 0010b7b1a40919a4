/*
 * Fills each coupon list row with the coupon's amount, threshold, alias, expiry text and count,
 * showing empty text for missing fields.
 */
package unnamed

import android.content.Context
import unnamed.CommonAdapter
import unnamed.ViewHolder
import com.hd.chargePlatform.R
import com.hd.chargePlatform.bean.CouponBean

class CouponAdAdapter(context: Context)
    : CommonAdapter<CouponBean>(context, R.layout.sc_app_list_item_coupon_ad) {
    override fun convert(holder: ViewHolder?, t: CouponBean?, position: Int) {
        t?.let { couponBean ->
            holder?.setText(R.id.tv_coupon_ad_money, couponBean.preferentialContentText ?: "")
            holder?.setText(R.id.tv_coupon_ad_desc, couponBean.usingThresholdText ?: "")
            holder?.setText(R.id.tv_coupon_ad_type, couponBean.couponAlias ?: "")
            holder?.setText(R.id.tv_coupon_ad_date, couponBean.expireTimeText ?: "")
            // A null count is shown as 0 through the count format string.
            holder?.setText(R.id.tv_coupon_ad_count, mContext.getString(R.string.sc_app_coupon_count, couponBean.count ?: 0))
        }
    }
}
