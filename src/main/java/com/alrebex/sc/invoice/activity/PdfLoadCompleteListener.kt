/*
 * An empty load-complete callback for the PDF viewer that ignores the page count.
 */
package com.alrebex.sc.invoice.activity

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener

internal object PdfLoadCompleteListener : OnLoadCompleteListener {
    override fun loadComplete(nbPages: Int) {
    }
}
