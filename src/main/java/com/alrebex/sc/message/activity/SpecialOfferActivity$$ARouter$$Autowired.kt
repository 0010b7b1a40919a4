/*
 * Reads the city name and city UUID extras from a SpecialOfferActivity's launch intent into its
 * fields, after first fetching a SerializationService from ServiceLocator.
 */
package com.alrebex.sc.message.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SpecialOfferActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
    // The cast throws if target is not a SpecialOfferActivity, and an extra that is missing leaves
    // its field null.
    val substitute = target as SpecialOfferActivity
    substitute.cityName = substitute.intent.getStringExtra("param_city_name")
    substitute.cityUuid = substitute.intent.getStringExtra("param_city_uuid")
  }
}
