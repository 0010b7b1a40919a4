/*
 * Copies the "param_station_uuid" intent extra into the activity's stationUuid field and first
 * looks up a SerializationService through ServiceLocator.
 */
package com.alrebex.sc.stationmap.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

// Injects route parameters into StationCommentListActivity; resolved by ARouter through this class name
class `StationCommentListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)

        (target as StationCommentListActivity).run {
                this.stationUuid = intent.getStringExtra("param_station_uuid")
        }
    }
}
