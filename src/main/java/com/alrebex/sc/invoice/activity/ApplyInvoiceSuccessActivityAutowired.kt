/*
 * ARouter injector for ApplyInvoiceSuccessActivity that copies the invoice uuid, source page and
 * carrier from the activity's intent into its fields. When an int extra is absent, the field's
 * current value is kept as the default.
 */
package com.alrebex.sc.invoice.activity

import unnamed.ServiceLocator
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ApplyInvoiceSuccessActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        val substitute = target as ApplyInvoiceSuccessActivity
        // getStringExtra yields null when this extra is absent.
        substitute.invoiceUuid = substitute.intent.getStringExtra("param_invoice_uuid")
        substitute.page = substitute.intent.getIntExtra("param_from_page", substitute.page)
        substitute.invoiceCarrier = substitute.intent.getIntExtra("param_invoice_carrier", substitute.invoiceCarrier)
    }
}
