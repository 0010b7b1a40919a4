/*
 * ARouter injection for StationApplySuccessActivity: it copies the "param_apply_success_tips"
 * string extra into from, which the activity formats into its tip text.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `StationApplySuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`target`: Any?) {
        serializationService = ServiceLocator.getInstance()[SerializationService::class.java]
        val substitute = target as StationApplySuccessActivity
        // A missing extra leaves from null, so the tip is shown with an empty argument.
        substitute.from = substitute.intent.getStringExtra("param_apply_success_tips")
    }
}
