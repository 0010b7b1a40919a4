/*
 * Copies the launching intent's "param_station_uuid" string extra into
 * StationCommentEditActivity's stationUuid when ARouter injects that activity.
 */
package com.alrebex.sc.stationmap.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `StationCommentEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // Throws ClassCastException if given any object other than StationCommentEditActivity.
        val target = `object` as StationCommentEditActivity
        target.stationUuid = target.intent.getStringExtra("param_station_uuid")
    }
}
