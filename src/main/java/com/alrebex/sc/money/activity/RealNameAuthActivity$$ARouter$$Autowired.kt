/*
 * Copies the "param_uuid" string extra from the launching intent into a RealNameAuthActivity's
 * uuid field when inject is called with that activity.
 */
package com.alrebex.sc.money.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the route parameters into [RealNameAuthActivity].
 */
class `RealNameAuthActivity$$ARouter$$Autowired` : ISyringe {

    private lateinit var serializationService: SerializationService

    override fun inject(caller: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)!!

        // The cast throws if caller is any other type, and a missing extra sets uuid to null.
        val substitute = caller as RealNameAuthActivity
        substitute.uuid = substitute.intent.getStringExtra("param_uuid")
    }

}
