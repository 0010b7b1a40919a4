/*
 * Fills InvoiceDetailActivity.invoiceUuid from the launching intent's "param_invoice_uuid" string
 * extra whenever inject is given that activity. If the extra is missing, the field is left null.
 */
package com.alrebex.sc.invoice.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoiceDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // This cast throws ClassCastException if target is any other type.
        val substitute = target as InvoiceDetailActivity
        substitute.invoiceUuid = substitute.intent.getStringExtra("param_invoice_uuid")

    }
}
