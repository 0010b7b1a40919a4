/*
 * Copies the extras of an InvoiceHeadSuperviseActivity's starting Intent into its public fields
 * when inject is called: param_invoice_uuid into mSelectUuid and param_invoice_carrier into
 * invoiceCarrier.
 */
package com.alrebex.sc.invoice.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import unnamed.ServiceLocator

class `InvoiceHeadSuperviseActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as InvoiceHeadSuperviseActivity
        substitute.mSelectUuid = substitute.intent.getStringExtra("param_invoice_uuid")
        // The field's current value is the fallback, so a missing carrier extra keeps it
        // unchanged.
        substitute.invoiceCarrier = substitute.intent.getIntExtra("param_invoice_carrier", substitute.invoiceCarrier)
    }
}
