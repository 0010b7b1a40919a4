/*
 * Fills InvoiceDownloadActivity.email from "param_send_email" and invoiceNo from
 * "param_invoice_uuid" whenever inject is given that activity. A missing extra becomes an empty
 * string instead of null.
 */
package com.alrebex.sc.invoice.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoiceDownloadActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // This cast throws ClassCastException for any other target type.
        val substitute = target as InvoiceDownloadActivity
        substitute.email = substitute.intent.getStringExtra("param_send_email") ?: ""
        substitute.invoiceNo = substitute.intent.getStringExtra("param_invoice_uuid") ?: ""

    }
}
