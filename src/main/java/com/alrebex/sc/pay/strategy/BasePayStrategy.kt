/*
 * Holds the activity, order data and result callback that each payment strategy shares.
 */
package com.alrebex.sc.pay.strategy

import android.app.Activity
import com.alrebex.sc.pay.PaymentOrder

abstract class BasePayStrategy(
        val mContext: Activity?,
        val payData: String?,
        val callBack: PaymentOrder.PayCallBack
) : IPayStrategy {

    abstract override fun doPay()

    abstract override fun doSign()
}
