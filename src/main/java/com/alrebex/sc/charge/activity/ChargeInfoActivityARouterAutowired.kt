/*
 * Fills ChargeInfoActivity's operatorId, pileCode and orderId from its intent's string extras
 * through ARouter's ISyringe hook. The target must be a ChargeInfoActivity or the cast throws, and
 * a missing extra leaves its field null.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

/**
 * 数据赋值自动注入工具类
 */
class `ChargeInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as ChargeInfoActivity
        substitute.operatorId = substitute.intent.getStringExtra("param_operator_id")
        substitute.pileCode = substitute.intent.getStringExtra("param_pile_code")
        substitute.orderId = substitute.intent.getStringExtra("param_charge_order_id")
    }
}
