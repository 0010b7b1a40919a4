/*
 * Fills StationGuideListActivity's stationUuid from the launching intent's "param_station_uuid"
 * string extra; inject expects that activity as target, and the cast throws otherwise.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

/**
 * Injects the autowired intent extras into StationGuideListActivity.
 */
class `StationGuideListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
    val substitute = target as StationGuideListActivity
    // Stays null when the extra is absent, and the activity then queries with an empty uuid.
    substitute.stationUuid = substitute.intent.getStringExtra("param_station_uuid")
  }
}
