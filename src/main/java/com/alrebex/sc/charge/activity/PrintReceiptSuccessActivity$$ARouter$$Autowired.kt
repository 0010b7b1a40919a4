/*
 * Copies the "param_receipt_location" string extra into PrintReceiptSuccessActivity.location,
 * which stays null when the extra is missing; the target is cast with as, so any other type throws
 * ClassCastException.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `PrintReceiptSuccessActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as PrintReceiptSuccessActivity
        substitute.location = substitute.intent.getStringExtra("param_receipt_location")
    }
}
