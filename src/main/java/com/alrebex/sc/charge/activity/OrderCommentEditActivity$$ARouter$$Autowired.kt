/*
 * Fills an OrderCommentEditActivity's chargeOrderId and startChargeSeq from the string extras of
 * its launch intent. The target must be an OrderCommentEditActivity, or the cast throws. A missing
 * extra leaves its field null.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

open class `OrderCommentEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as OrderCommentEditActivity
        substitute.chargeOrderId = substitute.intent.getStringExtra("param_charge_order_id")
        substitute.startChargeSeq = substitute.intent.getStringExtra("param_start_charge_seq")
    }
}
