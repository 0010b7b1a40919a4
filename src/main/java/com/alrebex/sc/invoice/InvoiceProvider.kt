/*
 * Implements IInvoiceProvider for the invoice module: init does nothing, and startInvoice opens
 * the selection screen through InvoiceNavigator.
 */
package com.alrebex.sc.invoice

import android.content.Context
import com.alrebex.sc.ui.moudle.provider.IInvoiceProvider
import unnamed.InvoiceNavigator

/**
 * 发票模块对外接口：发票管理从选择开票方式（充电订单 / 电卡）进入。
 */
class InvoiceProvider : IInvoiceProvider {

    override fun init(context: Context?) {
    }

    override fun startInvoice(context: Context) {
        InvoiceNavigator.navigateSelect(context)
    }
}
