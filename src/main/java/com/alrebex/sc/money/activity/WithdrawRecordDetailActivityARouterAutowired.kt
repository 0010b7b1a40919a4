/*
 * inject casts the target to WithdrawRecordDetailActivity, so any other target type throws. It
 * looks up the serialization service and sets uuid from the route extra; uuid becomes null when
 * that extra is absent.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

// Fills the route extras of WithdrawRecordDetailActivity
class `WithdrawRecordDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as WithdrawRecordDetailActivity
        substitute.uuid = substitute.intent.getStringExtra("param_withdraw_record_uuid")
    }
}
