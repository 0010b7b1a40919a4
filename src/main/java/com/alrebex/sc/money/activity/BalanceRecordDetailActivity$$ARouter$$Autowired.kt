/*
 * Copies the launching intent's "param_balance_record_uuid" string extra into
 * BalanceRecordDetailActivity.uuid when inject is called, after looking up the serialization
 * service.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `BalanceRecordDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(`target` : Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        `target`as com.alrebex.sc.money.activity.BalanceRecordDetailActivity
        // getStringExtra gives null when the extra is absent, and the activity then queries with
        // an empty key.
        `target`.uuid= `target`.intent.getStringExtra("param_balance_record_uuid")
    }
}
