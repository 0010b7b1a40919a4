/*
 * Copies the launch extras of an InvoiceApplyActivity into its public fields: the company name,
 * three float amounts, the consumption uuid list and two int selectors. Float and int fields fall
 * back to their current value when an extra is absent, while the string and the list become null.
 */
package com.alrebex.sc.invoice.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

class `InvoiceApplyActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(activity: Any) {
        serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
        // The cast throws ClassCastException when any other object is passed in.
        val instance = activity as InvoiceApplyActivity
        run {
            instance.companyName = instance.intent.getStringExtra("param_company_name")

            instance.electricFee = instance.intent.getFloatExtra("param_electric_fee", instance.electricFee)

            instance.serviceFee = instance.intent.getFloatExtra("param_service_fee", instance.serviceFee)

            instance.electricAmount = instance.intent.getFloatExtra("param_electric_amount", instance.electricAmount)

            // The cast is unchecked for the element type, so the list's contents are not verified
            // here.
            instance.consumeUuidList = instance.intent.getSerializableExtra("param_consume_uuid_list") as java.util.ArrayList<String>?

            instance.invoiceType = instance.intent.getIntExtra("param_invoice_type", instance.invoiceType);

            instance.invoiceCarrier = instance.intent.getIntExtra("param_invoice_carrier", instance.invoiceCarrier);
        }
    }
}
