/*
 * ARouter injection for ErrorCorrectionActivity: it casts the target and copies the
 * "param_station_uuid" string extra into stationUuid, which initData then passes to both
 * fragments.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `ErrorCorrectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`target`: Any?) {
        serializationService = ServiceLocator.getInstance()[SerializationService::class.java]
        // Throws ClassCastException if the target is any other type.
        val substitute = target as ErrorCorrectionActivity
        substitute.stationUuid = substitute.intent.getStringExtra("param_station_uuid")
    }
}
