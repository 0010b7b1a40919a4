/*
 * Fills the four public fields of BindingInfo4WithdrawActivity from string extras of its launching
 * intent when inject is called; the cast throws ClassCastException for any other target.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `BindingInfo4WithdrawActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null


    override fun inject(`target` : Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        `target`as com.alrebex.sc.money.activity.BindingInfo4WithdrawActivity
        // Each absent extra becomes null, replacing the field's empty-string default.
        `target`.uuid= `target`.intent.getStringExtra("param_uuid")
        `target`.name= `target`.intent.getStringExtra("param_name")
        `target`.wxName= `target`.intent.getStringExtra("param_wx_name")
        `target`.wxUuid= `target`.intent.getStringExtra("param_wx_uuid")
    }
}
