/*
 * Holds the route paths, each starting with /invoice/, and the parameter keys passed between those
 * pages. Senders and receivers use these shared constants, so both sides refer to the same
 * strings.
 */
package unnamed

//充电订单开票
const val PATH_INVOICE_ORDER_LIST = "/invoice/order_list"
//开票历史
const val PATH_INVOICE_HISTORY_LIST = "/invoice/history"
//发票详情
const val PATH_INVOICE_DETAIL = "/invoice/detail"
//发票详情
const val PARAM_INVOICE_UUID = "param_invoice_uuid"
//下载电子发票
 const val PATH_INVOICE_DOWNLOAD = "/invoice/download"

const val PARAM_SEND_EMAIL = "param_send_email"

const val PATH_APPLY_INVOICE_SUCCESS = "/invoice/apply_invoice_success"

/**
 * 从哪里跳到开票页面
 */
const val PARAM_FROM_PAGE = "param_from_page"
/**
 * Route to the apply page. PARAM_FROM_PAGE above tells that page which page opened it.
 */
const val PATH_APPLY = "/invoice/apply"

/**
 * The fee and amount keys that follow also belong with the apply route.
 */
const val PARAM_COMPANY_NAME = "param_company_name"
//总电费
const val PARAM_ELECTRIC_FEE = "param_electric_fee"
//服务费
const val PARAM_SERVICE_FEE = "param_service_fee"
//总金额
const val PARAM_ELECTRIC_AMOUNT = "param_electric_amount"
//充电订单uuid列表
const val PARAM_CONSUME_UUID_LIST = "param_consume_uuid_list"
//当前的发票类型
const val PARAM_INVOICE_TYPE = "param_invoice_type"
//当前选中的载体信息
const val PARAM_INVOICE_CARRIER = "param_invoice_carrier"
//发票抬头监管页面
const val PATH_HEAD_SUPERVISE = "/invoice/head_supervise"
//创建发票抬头
const val PATH_CREATE_HEAD = "/invoice/create_head"
//修改发票抬头实体类
const val PARAM_HEAD_ITEM = "param_head_item"
//PDF预览
const val PATH_PDF_PREVIEW = "/invoice/pdf_preview"
/**
 * Key that goes with the PDF preview route above.
 */
const val PARAM_INVOICE_URL = "param_invoice_url"
//选择发票方式
const val PATH_SELECT_INVOICE = "/invoice/select"

/**
 * Card list and card history routes, kept separate from the order list and history routes above.
 */
const val PATH_INVOICE_CARD_LIST = "/invoice/card_list"
const val PATH_INVOICE_HISTORY_4_CARD_LIST = "/invoice/history_4_card"
