/*
 * Holds the invoice module's request paths as compile-time constants: relative api/invoice paths
 * plus one page file name, so every caller shares one spelling of each endpoint.
 */
package com.alrebex.sc.invoice

/**
 * 存放发票模块接口地址常量
 *
 * */

object InvoiceApi {

    const val ORDER_LIST = "api/invoice/queryInvoiceOrderByPage" // 可开发票订单列表
    const val HISTORY_LIST = "api/invoice/queryInvoiceByPage" // 开票历史列表
    const val INVOICE_DETAIL = "api/invoice/queryInvoiceDetail" // 发票详情
    const val GET_DEFAULT_HEAD = "api/invoice/queryDefaultInvoiceHeader" // 获取默认发票抬头
    const val APPLY_INVOICE = "api/invoice/submitInvoice" //申请开票
    const val APPLY_PAPER_INVOICE = "api/invoice/submitPaperInvoice" // 申请纸质发票
    const val GET_INVOICE_HEAD = "api/invoice/queryInvoiceHeaderList" // 获取发票抬头列表
    const val ADD_INVOICE_HEAD = "api/invoice/addInvoiceHeader" // 新增发票抬头
    const val DELETE_INVOICE_HEAD = "api/invoice/deleteInvoiceHeader" // 删除发票抬头
    const val MODIFY_INVOICE_HEAD = "api/invoice/modifyInvoiceHeader" // 修改发票抬头
    const val SEND_EMAIL = "api/invoice/downloadInvoice" // 下载电子发票
    /**
     * Unlike the entries above, this is a bare page file name rather than an api/ path.
     */
    const val INVOICE_DESC = "InvoiceDesc.html"         // 开票说明

}
