package com.alrebex.sc.car.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

class `ParkFeeActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        // The serialization service is looked up but no field here uses it; both fields are plain
        // strings.
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as ParkFeeActivity

        // getStringExtra returns null when the extra is absent (startSelectCarNum); the fields keep
        // their empty default then.
        substitute.stationName = substitute.intent.getStringExtra("param_station_name") ?: ""
        substitute.chargeOrderId = substitute.intent.getStringExtra("param_charge_order_id") ?: ""
    }
}
