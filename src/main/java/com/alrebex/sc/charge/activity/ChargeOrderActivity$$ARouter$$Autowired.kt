/*
 * Reads the boolean extra "param_back_main" from the launching intent into
 * ChargeOrderActivity.isBackMain when the router calls inject.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

class `ChargeOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val activity = target as ChargeOrderActivity

        // The field's current value is the default, so a missing extra leaves isBackMain
        // unchanged, false unless set earlier.
        activity.isBackMain = activity.intent.getBooleanExtra("param_back_main", activity.isBackMain)
    }
}
