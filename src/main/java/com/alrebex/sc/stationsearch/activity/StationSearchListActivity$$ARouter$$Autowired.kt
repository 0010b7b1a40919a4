/*
 * Fills StationSearchListActivity's routed fields from its launch intent, using each field's
 * current value as the default when a numeric extra is missing.
 */
package com.alrebex.sc.stationsearch.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `StationSearchListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)

        val target = `object` as StationSearchListActivity

        // The !! calls need mLat, mLng and mMatchType to be non-null before inject runs; their
        // initial -1.00 and 1 supply the defaults.
        target.mLat = target.intent.getDoubleExtra("key_lat", target.mLat!!)
        target.mLng = target.intent.getDoubleExtra("key_lng", target.mLng!!)
        // getStringExtra has no default, so a missing text extra turns the empty-string initial
        // value into null.
        target.mInputText = target.intent.getStringExtra("param_input_text")
        target.mMatchType = target.intent.getIntExtra("param_match_type", target.mMatchType!!)
    }
}
