package com.alrebex.sc.invoice

import android.content.Context
import com.alrebex.sc.ui.moudle.provider.IInvoiceProvider
import unnamed.LoginNavigationCallback
import unnamed.PATH_INVOICE_ORDER_LIST
import unnamed.ServiceLocator

/**
 * 发票模块对外接口：发票管理从可开票订单列表进入。
 */
class InvoiceProvider : IInvoiceProvider {

    override fun init(context: Context?) {
    }

    override fun startInvoice(context: Context) {
        ServiceLocator.router()
            .build(PATH_INVOICE_ORDER_LIST)
            .navigation(context, LoginNavigationCallback(context))
    }
}
