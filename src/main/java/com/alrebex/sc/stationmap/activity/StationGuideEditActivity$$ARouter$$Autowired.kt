/*
 * Injects route arguments into StationGuideEditActivity: inject casts the target and copies the
 * "param_station_uuid" intent extra into its stationUuid field.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

open class `StationGuideEditActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // The cast throws for any other target type, so inject must receive this activity.
        val substitute = target as StationGuideEditActivity
        // stationUuid stays null when the intent lacks this extra.
        substitute.stationUuid = substitute.intent.getStringExtra("param_station_uuid")
    }
}
