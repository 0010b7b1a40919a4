/*
 * Invoice history screen that reports type 0 to AbsInvoiceHistoryActivity.
 */
package com.alrebex.sc.invoice.activity

class InvoiceHistoryActivity : AbsInvoiceHistoryActivity() {
    override fun getType(): Int = 0

}
