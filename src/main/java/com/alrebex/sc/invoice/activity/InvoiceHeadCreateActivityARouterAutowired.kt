/*
 * Injects the routed header into InvoiceHeadCreateActivity by casting the target and copying its
 * "param_head_item" serializable intent extra into mEditedInvoiceHead, which stays null when the
 * extra is absent.
 */
package com.alrebex.sc.invoice.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import unnamed.ServiceLocator

 class `InvoiceHeadCreateActivity$$ARouter$$Autowired` : ISyringe{
  private var serializationService:SerializationService?=null 
  override fun inject(target:Any){
      serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
     var substitute = target as InvoiceHeadCreateActivity
                 substitute.mEditedInvoiceHead = substitute.intent.getSerializableExtra("param_head_item") as InvoiceHeaderBean?
  }
}
