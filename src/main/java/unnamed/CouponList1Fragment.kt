/*
 * Coupon list tab that queries status 1 and uses the not-used empty wording.
 */
package unnamed

import com.alrebex.sc.message.R

class CouponList1Fragment : CouponListFragment() {

    override fun getWording(): Int {
        return R.string.sc_message_coupon_no_data_2_not_used
    }

    override fun getStatus(): Int {
        return 1
    }

}
