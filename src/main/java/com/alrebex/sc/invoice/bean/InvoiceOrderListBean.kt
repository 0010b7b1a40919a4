package com.alrebex.sc.invoice.bean

class InvoiceOrderListBean {
}
