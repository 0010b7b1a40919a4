/*
 * Sets the activity's guideUuid from the launching intent's "param_station_guide_uuid" string
 * extra when inject runs. The target must be a StationGuideDetailActivity or the cast throws. A
 * SerializationService is looked up from ServiceLocator first.
 */
package com.alrebex.sc.stationmap.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `StationGuideDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
    val targetCasted = target as StationGuideDetailActivity
    targetCasted.guideUuid = targetCasted.getIntent().getStringExtra("param_station_guide_uuid")
  }
}
