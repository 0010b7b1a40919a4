/*
 * Holds one parking-ticket printer: its id, brand, status code and text, and location.
 */
package com.alrebex.sc.charge.bean

/**
 * 打印机
 */
class PrinterItemBean {
    var printerID: String? = null
    var brandID: String? = null
    // 2 在线，3 故障，其他离线
    var status: Int? = null
    var statusDesc: String? = null
    var location: String? = null
}
