/*
 * Copies the launching intent's "param_consume_balance" float extra into
 * AliPaySignActivity.consumeBalance, keeping the field's current value when the extra is absent.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `AliPaySignActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(
            SerializationService::class.java
        )
        // The cast is unchecked, so any other target type throws ClassCastException.
        val substitute = target as AliPaySignActivity
        substitute.consumeBalance = substitute.intent.getFloatExtra(
            "param_consume_balance", substitute.consumeBalance
        )
    }
}
