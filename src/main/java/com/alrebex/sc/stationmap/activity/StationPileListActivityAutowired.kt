/*
 * Copies a StationPileListActivity's intent extras into its public fields: the station uuid as a
 * string and the six pile counts as ints.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

// Found by its class name when the activity's intent extras are injected.
class `StationPileListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as StationPileListActivity
        // getStringExtra yields null when the key is absent, which leaves stationUuid null.
        substitute.stationUuid = substitute.intent
            .getStringExtra("param_station_uuid")
        // Each count falls back to its current value when its extra is missing, so it stays 0 by
        // default; because of the !!, a field that is already null at this point throws.
        substitute.dcIdleCount = substitute.intent
            .getIntExtra("param_station_dc_idle_count", substitute.dcIdleCount?.toInt()!!)
        substitute.dcCount = substitute.intent
            .getIntExtra("param_station_dc_count", substitute.dcCount?.toInt()!!)
        substitute.acIdleCount = substitute.intent
            .getIntExtra("param_station_ac_idle_count", substitute.acIdleCount?.toInt()!!)
        substitute.acCount = substitute.intent
            .getIntExtra("param_station_ac_count", substitute.acCount?.toInt()!!)
        substitute.acFastIdleCount = substitute.intent
            .getIntExtra("param_station_ac_fast_idle_count", substitute.acFastIdleCount?.toInt()!!)
        substitute.acFastCount = substitute.intent
            .getIntExtra("param_station_ac_fast_count", substitute.acFastCount?.toInt()!!)
    }
}
