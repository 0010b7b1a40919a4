/*
 * Sets PrintReceiptActivity.orderId from the intent's "param_order_no" string extra, leaving it
 * null when the extra is absent; the target is cast with as, so any other type throws
 * ClassCastException.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `PrintReceiptActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as PrintReceiptActivity
        substitute.orderId = substitute.intent.getStringExtra("param_order_no")
    }
}
