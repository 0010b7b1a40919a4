/*
 * Copies the launch intent's extras into a ChargeOrderDetailActivity. A missing "param_from_page"
 * keeps the activity's current fromPage as the default, while a missing "param_charge_order_id"
 * leaves chargeOrderId null.
 */
package com.alrebex.sc.charge.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

// ARouter finds this injector by its class name.
class `ChargeOrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = `object` as ChargeOrderDetailActivity
        substitute.fromPage = substitute.intent.getIntExtra("param_from_page", substitute.fromPage)

        substitute.chargeOrderId = substitute.intent.getStringExtra("param_charge_order_id")
    }

}
