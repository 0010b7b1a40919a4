/*
 * Shows the details of one coupon that arrives as a CouponItemBean in the intent extra
 * "conponDetail". Plain fields are copied into text views, the usable range and the face value are
 * converted first, and the usable cities are joined into one line. The status then sets the
 * colours, the state label and which of the rows coupon_detail_info6 and coupon_detail_info7 are
 * visible. If the extra is missing, none of the views are filled and the layout keeps its default
 * content.
 */
package com.alrebex.sc.message.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.CouponItemBean
import com.alrebex.sc.ui.activity.BaseUiActivity

/**
 * 卡券详情页
 *
 */
class CouponDetailActivity : BaseUiActivity() {

    override val layoutId = R.layout.sc_message_activity_coupon_detail

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_message_coupon_detail_title)
        //卡券数据
        val conponDetail = intent.getSerializableExtra("conponDetail") as CouponItemBean?
        //加载数据
        if (conponDetail != null) {
            // A null alias is shown as an empty string.
            findViewById<TextView>(R.id.coupon_detail_discount_name).text =
                if (conponDetail.couponAlias == null) "" else conponDetail.couponAlias!!
            //使用门槛
            findViewById<TextView>(R.id.sc_message_coupon_detail_condition_info).text = conponDetail.useCondition
            //使用范围
            when (conponDetail.usableRange) {
                // Range codes 1, 2 and 3 each have their own string. Any other value falls to the
                // else branch and shows sc_message_coupon_range_other.
                1 -> findViewById<TextView>(R.id.sc_message_coupon_detail_discount_type_info).text =
                        getString(R.string.sc_message_coupon_range_1)
                2 -> findViewById<TextView>(R.id.sc_message_coupon_detail_discount_type_info).text =
                        getString(R.string.sc_message_coupon_range_2)
                3 -> findViewById<TextView>(R.id.sc_message_coupon_detail_discount_type_info).text =
                        getString(R.string.sc_message_coupon_range_3)
                else -> findViewById<TextView>(R.id.sc_message_coupon_detail_discount_type_info).text =
                        getString(R.string.sc_message_coupon_range_other)
            }
            //来源
            findViewById<TextView>(R.id.sc_message_coupon_detail_from_info).text =
                if (conponDetail.formatSource == null) "" else conponDetail.formatSource
            //有效期截止日期
            findViewById<TextView>(R.id.sc_message_coupon_detail_expired_info).text = conponDetail.endTime
            //生效时间(入账时间)
            findViewById<TextView>(R.id.sc_message_coupon_detail_effect_time_info).text = conponDetail.entryIntoForceTime
            //面额
            val discountValue =
                if (conponDetail.preferentialContent == null) 0f else conponDetail.preferentialContent!!
            // A null preferentialContent is shown as 0. toInt() cuts off the fraction instead of
            // rounding, so 9.9 is shown as "9".
            findViewById<TextView>(R.id.coupon_detail_discount_value).text =
                discountValue.toInt().toString()
            //使用门槛
            findViewById<TextView>(R.id.sc_message_coupon_detail_condition_info).text = conponDetail.useCondition
            //领取时间
            findViewById<TextView>(R.id.sc_message_coupon_detail_receive_time_info).text = conponDetail.drawTime
            //使用城市
            val cityView = findViewById<TextView>(R.id.sc_message_coupon_detail_city_info)
            // The usable cities are joined with "、", so ["A","B","C"] becomes "A、B、C". A null or
            // empty list shows the sc_message_coupon_all string instead.
            val list = conponDetail.usableRegion
            if (list != null && list.size > 0) {
                val builder = StringBuilder()
                val len = list.size
                for (i in 0 until len) {
                    builder.append(list[i])
                    // The separator goes only between items, never after the last one, so a single
                    // city is shown with no separator.
                    if (i != len - 1)
                        builder.append("、")
                }
                cityView.text = builder
            } else {
                cityView.text = resources.getString(R.string.sc_message_coupon_all)
            }
            val status = conponDetail.status
            // Statuses 1 and 4 are handled the same way. The unit, value and state label all take
            // the effective colour, and both extra rows are hidden because a coupon that is not
            // yet used has no use time or order.
            if (status == 1 || status == 4) {//未使用
                findViewById<TextView>(R.id.coupon_detail_discount_unit).setTextColor(resources.getColor(R.color.sc_message_color_effective))
                findViewById<TextView>(R.id.coupon_detail_discount_value).setTextColor(resources.getColor(R.color.sc_message_color_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).setTextColor(resources.getColor(R.color.sc_message_color_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).text = resources.getString(R.string.sc_message_coupon_status_not_used)
                findViewById<LinearLayout>(R.id.coupon_detail_info6).visibility = View.GONE
                findViewById<LinearLayout>(R.id.coupon_detail_info7).visibility = View.GONE
            } else if (status == 2) {//已使用
                findViewById<TextView>(R.id.coupon_detail_discount_unit).setTextColor(resources.getColor(R.color.sc_message_color_effective))
                findViewById<TextView>(R.id.coupon_detail_discount_value).setTextColor(resources.getColor(R.color.sc_message_color_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).setTextColor(resources.getColor(R.color.sc_message_color_not_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).text = resources.getString(R.string.sc_message_coupon_status_used)
                findViewById<LinearLayout>(R.id.coupon_detail_info6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.sc_message_coupon_use_time).text = resources.getString(R.string.sc_message_coupon_detail_use_time)
                findViewById<TextView>(R.id.sc_message_coupon_use_time_info).text = conponDetail.usedTime
                findViewById<TextView>(R.id.sc_message_coupon_detail_order_info).text = conponDetail.orderNo
            } else if (status == 3) {//已失效
                findViewById<TextView>(R.id.coupon_detail_discount_unit).setTextColor(resources.getColor(R.color.sc_message_color_not_effective))
                findViewById<TextView>(R.id.coupon_detail_discount_value).setTextColor(resources.getColor(R.color.sc_message_color_not_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).setTextColor(resources.getColor(R.color.sc_message_color_not_effective))
                findViewById<AppCompatTextView>(R.id.coupon_detail_state).text = resources.getString(R.string.sc_message_coupon_status_expired)
                findViewById<LinearLayout>(R.id.coupon_detail_info6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.sc_message_coupon_use_time).text = resources.getString(R.string.sc_message_coupon_detail_fail_reason)
                val failReason = conponDetail.failReason
                // Fail reason 2 has its own text. Every other value, including null, shows
                // sc_message_coupon_fail_1.
                when (failReason) {
                    2 -> findViewById<TextView>(R.id.sc_message_coupon_use_time_info).text =
                            getString(R.string.sc_message_coupon_fail_2)
                    else -> findViewById<TextView>(R.id.sc_message_coupon_use_time_info).text =
                            getString(R.string.sc_message_coupon_fail_1)
                }
                findViewById<LinearLayout>(R.id.coupon_detail_info7).visibility = View.GONE
            }
        }

    }

}
