/*
 * Fills a ChargeRuleActivity's operatorId and pileCode from the string extras of the intent that
 * launched it. The target must be a ChargeRuleActivity, or the cast throws. An extra that is
 * missing leaves its field null.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

open class `ChargeRuleActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as ChargeRuleActivity
        substitute.operatorId = substitute.intent.getStringExtra("param_operator_id")
        substitute.pileCode = substitute.intent.getStringExtra("param_pile_code")
    }
}
