/*
 * When `inject` is called, copies the route extra "param_withdraw_cashout_no" into the `cashoutNo`
 * field of the target `RelatedListActivity`.
 */
package com.alrebex.sc.money.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import unnamed.ServiceLocator

/**
 * Injects the route extras into [RelatedListActivity]. */
class `RelatedListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ServiceLocator.getInstance().get(SerializationService::class.java)
    // Throws `ClassCastException` if the target is any other type.
    val substitute = target as RelatedListActivity
    // `getStringExtra` returns null when the extra is missing, which replaces the field's ""
    // default.
    substitute.cashoutNo = substitute.intent.getStringExtra("param_withdraw_cashout_no")
  }
}
