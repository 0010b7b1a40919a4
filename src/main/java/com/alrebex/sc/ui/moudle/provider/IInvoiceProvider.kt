/*
 * Contract through which other modules open the invoice page, obtained by INVOICE_PROVIDER.
 */
package com.alrebex.sc.ui.moudle.provider

import android.content.Context

interface IInvoiceProvider : IBaseProvider {
    fun startInvoice(context: Context)

    companion object {
        // ARouter path used to obtain the invoice provider.
        const val INVOICE_PROVIDER = "/invoice/provider"
    }
}
