/*
 * Copies launch extras into PaySuccessActivity when inject is given that activity: the success
 * text and the payment type. When the type extra is missing, type keeps its current value, which
 * starts at 3.
 */
package com.alrebex.sc.money.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PaySuccessActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val target = `object` as PaySuccessActivity
        // content becomes null when this extra is missing.
        target.content = target.intent.getStringExtra("param_pay_success_content")
        target.type = target.intent.getIntExtra("param_pay_type", target.type)
    }
}
