/*
 * Route paths for the charging screens, each followed by the keys of the extras that a caller
 * attaches to that route and the target screen reads back.
 */
package unnamed

/**
 * 充电 - 查询桩界面
 */
const val chargeQueryPilePath = "/charge/query_pile"

/**
 * 充电 - 桩详情
 */
const val chargePileDetailPath = "/charge/pile_detail"
const val chargePileDetailPileInfoParam = "param_pile_info"
const val chargePileDetailQrCodeParam = "param_qr_code"

/**
 * 充电 - 充电须知界面
 */
const val chargeRulePath = "/charge/rule"

/**
 * 充电 - 启动充电界面
 */
const val chargeInfoPath = "/charge/info"
const val chargeInfoOperatorIdParam = "param_operator_id"
const val chargeInfoPileCodeParam = "param_pile_code"
const val chargeInfoChargeOrderIdParam = "param_charge_order_id"

/**
 * 充电 - 订单详情
 */
const val chargeOrderDetailPath = "/charge/order_detail"
/**
 * Same key string as chargeInfoChargeOrderIdParam, so a value put under either constant is read by
 * the other.
 */
const val chargeOrderDetailOrderListChargeOrderIdParam = "param_charge_order_id"
const val chargeOrderDetailFromPageParam = "param_from_page"

/**
 * 充电 - 订单列表
 */
const val chargeOrderListPath = "/charge/order_list"
/**
 * Key for the order list's back-to-main option.
 */
const val chargeOrderListBackMainParam = "param_back_main"

/**
 * 充电 - 打印充电小票
 */
const val chargePrintReceiptPath = "/charge/print_receipt"
const val chargePrintReceiptOrderNoParam = "param_order_no"

/**
 * 充电 - 打印充电小票成功
 */
const val chargePrintReceiptSuccessPath = "/charge/print_receipt_success"
const val chargePrintReceiptSuccessReceiptLocationParam = "param_receipt_location"

/**
 * 充电 - 编辑订单评价
 */
const val chargeOrderCommentEditPath = "/charge/order_comment_edit"
/**
 * Key for the charge sequence of the order whose comment is being edited.
 */
const val chargeOrderCommentEditStartChargeSeqParam = "param_start_charge_seq"
