/*
 * Copies the "param_invoice_carrier" int extra from the target activity's launching Intent into
 * its invoiceCarrier field. If the extra is absent, the field keeps its current value.
 */
package com.alrebex.sc.invoice.activity;

import unnamed.ServiceLocator;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceOrderListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ServiceLocator.getInstance().get(SerializationService.class);
    InvoiceOrderListActivity substitute = (InvoiceOrderListActivity)target;
    substitute.invoiceCarrier = substitute.getIntent().getIntExtra("param_invoice_carrier", substitute.invoiceCarrier);
  }
}
