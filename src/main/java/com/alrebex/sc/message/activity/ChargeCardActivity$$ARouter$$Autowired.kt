/*
 * Fills ChargeCardActivity.uuid from its intent's string extra, which is null when absent. Any
 * other target fails the cast.
 */
package com.alrebex.sc.message.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter injector for ChargeCardActivity's @Autowired uuid.
 */
class `ChargeCardActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(target: Any) {
        val substitute = target as ChargeCardActivity
        substitute.uuid = substitute.intent.getStringExtra("param_charge_card_uuid")
    }
}
