/*
 * Invoice history screen that reports type 1 to AbsInvoiceHistoryActivity.
 */
package com.alrebex.sc.invoice.activity

class InvoiceHistory4CardActivity : AbsInvoiceHistoryActivity() {
    override fun getType(): Int = 1

}
