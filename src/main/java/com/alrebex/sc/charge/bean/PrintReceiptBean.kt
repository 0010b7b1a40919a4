/*
 * Says which printer printed the parking ticket and where that printer is.
 */
package com.alrebex.sc.charge.bean

/**
 * 打印停车券结果
 */
class PrintReceiptBean {
    var printerID: String? = null
    var location: String? = null
}
