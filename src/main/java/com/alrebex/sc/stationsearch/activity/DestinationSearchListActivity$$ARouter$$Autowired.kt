/*
 * Copies intent extras into a DestinationSearchListActivity's public fields when inject is called
 * with that activity. Input text and city take the extra's value, or null if it is missing.
 * Latitude, longitude and source page read their extras with the field's current value as
 * fallback, so the defaults (-1.0, -1.0, 0) stay when no extra is passed.
 */
package com.alrebex.sc.stationsearch.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alrebex.sc.stationsearch.StationSearchConstants

import unnamed.ServiceLocator

/**
 * 目的地列表结果页参数注入
 */
class `DestinationSearchListActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // Any target that is not a DestinationSearchListActivity throws ClassCastException here.
        val substitute = target as DestinationSearchListActivity
            substitute.mInputText = substitute.intent.getStringExtra("param_input_text")
            substitute.mCity = substitute.intent.getStringExtra("param_search_city")
            substitute.mLat = substitute.intent.getDoubleExtra(StationSearchConstants.KEY_LAT, substitute.mLat!!)
            substitute.mLng = substitute.intent.getDoubleExtra(StationSearchConstants.KEY_LNG, substitute.mLng!!)
            substitute.mDesFrom = substitute.intent.getIntExtra(StationSearchConstants.KEY_DES_FROM, substitute.mDesFrom!!)
    }
}
