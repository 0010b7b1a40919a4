/*
 * ARouter injection for NearStationDetailActivity: it copies the "station_uuid" string extra and
 * the "station_distance" float extra from the launching intent into the activity's fields.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `NearStationDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`target`: Any?) {
        serializationService = ServiceLocator.getInstance()[SerializationService::class.java]
        val substitute = target as NearStationDetailActivity
        substitute.stationUuid = substitute.intent.getStringExtra("station_uuid")
        // When the extra is missing, the field keeps its current value, or becomes 0f if that
        // value is null.
        substitute.stationDistance = substitute.intent.getFloatExtra("station_distance", substitute.stationDistance ?: 0f)
    }
}
