/*
 * Wraps the list of parking-ticket printers; the list stays null until it is set.
 */
package com.alrebex.sc.charge.bean

/**
 * 停车券打印机列表
 */
class PrintListBean {
    var printerInfos: List<PrinterItemBean>? = null
}
