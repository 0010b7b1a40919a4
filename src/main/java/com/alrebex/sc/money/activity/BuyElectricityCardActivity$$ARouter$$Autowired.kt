/*
 * When ARouter injects a BuyElectricityCardActivity, copies its intent's
 * "param_electricity_card_item" string extra into electricityCardStr, after looking up a
 * SerializationService from ServiceLocator.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

/**
 * 由 ARouter 自动化生成
 */
class `BuyElectricityCardActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)

        // The cast throws ClassCastException for any other target type.
        with(target as BuyElectricityCardActivity) {
            electricityCardStr = intent.getStringExtra("param_electricity_card_item")
        }
    }
}
