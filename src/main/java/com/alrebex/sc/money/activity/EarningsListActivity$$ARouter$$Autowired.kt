/*
 * Fills EarningsListActivity's queryType from the launching intent: inject casts the given object
 * to that activity and reads the int extra, using the field's current value as the default.
 */
package com.alrebex.sc.money.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EarningsListActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val target = `object` as EarningsListActivity
        // With the field's initial value of 0, a missing extra leaves queryType at 0. If the field
        // were null here, the !! would throw.
        target.queryType = target.intent.getIntExtra(
            "param_query_coupon_type", target.queryType!!
        )
    }
}
