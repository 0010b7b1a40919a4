/*
 * Fills the stationPhone of ApplyParkFeeSuccessActivity from the param_station_phone extra of the
 * launching intent when inject is called with that activity.
 */
package com.alrebex.sc.car.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

open class `ApplyParkFeeSuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // Any other object type fails this cast with a ClassCastException.
        val target = `object` as ApplyParkFeeSuccessActivity
        target.stationPhone = target.intent.getStringExtra("param_station_phone")
    }
}
