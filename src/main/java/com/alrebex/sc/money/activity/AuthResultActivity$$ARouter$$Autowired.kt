/*
 * Fills an AuthResultActivity's fields from its intent for ARouter: it looks up a
 * SerializationService, then copies one boolean extra onto the activity.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

class `AuthResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)

        val substitute = target as AuthResultActivity
        // When the extra is absent, the field keeps its current value, false by default.
        substitute.isSuccess = substitute.intent.getBooleanExtra("param_auth_result", substitute.isSuccess)
    }

}
