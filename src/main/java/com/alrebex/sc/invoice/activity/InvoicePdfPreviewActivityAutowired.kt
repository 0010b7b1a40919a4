/*
 * Copies route parameters into an InvoicePdfPreviewActivity. The inject method casts its argument
 * and reads the "param_invoice_uuid" and "param_invoice_url" string extras from its intent into
 * the activity's public fields.
 */
package com.alrebex.sc.invoice.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InvoicePdfPreviewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ServiceLocator.getInstance().get(
            SerializationService::class.java
        )
        // Any other object type fails this cast with a ClassCastException.
        val substitute = `object` as InvoicePdfPreviewActivity
        substitute.invoiceUuid = substitute.intent.getStringExtra("param_invoice_uuid")
        substitute.invoiceUrl = substitute.intent.getStringExtra("param_invoice_url")
    }
}
