/*
 * Holds the request paths of the charging service as compile-time string constants. Each value is
 * relative, with no host and no leading slash. All but one start with "api/".
 */
package com.alrebex.sc.charge

/**
 * FEEDBACK_HELP is a page name that ends in "orderId=", so an order ID is appended straight after
 * it. GER_ORDER_ID holds the charge-status path described by its comment, not an order path.
 * PRINT_LIST and PRINT_RECEIPT live under the free-parking group.
 */
object ChargeApi {
    /**
     * 设备、桩数据查询
     */
    const val PILE_INFO = "api/chargeData/getChargePileInfo"

    /**
     *  桩计费规则查询
     */
    const val CONSUME_RULE = "api/chargeData/getChargePileRules"

    /**
     * 设备授权
     */
    const val EQUIP_AUTH = "api/chargeControl/getEquipAuth"

    /**
     * 开始充电
     */
    const val START_CHARGE = "api/chargeControl/startCharging"

    /**
     *  最新充电信息及充电状态
     */
    const val CHARGE_INFO = "api/chargeData/getOrderChargingByUnionId"

    /**
     * 获取授权结果
     */
    const val GER_ORDER_ID = "api/chargeControl/getEquipChargeStatus"

    /**
     * 结速充电
     */
    const val STOP_CHARGE = "api/chargeControl/stopCharging"

    /**
     * 获取充电订单（充电记录）列表（带分页）
     */
    const val CHARGE_ORDER_LIST = "api/chargeData/getUserOrderListPage"

    /**
     *   根据订单号查询订单明细
     */
    const val CHARGE_ORDER_DETAIL = "api/chargeData/getOrderHistoryDetail"
    /**
     * 充电订单评价-提交
     */
    const val CHARGE_ORDER_COMMENT = "api/orderComment/commit"

    /**
     * 运营商列表查询
     */
    const val QUERY_OPERATOR_LIST = "api/station/queryOperatorList"

    /**
     * 充电订单评价-启动识别
     */
    const val COMMIT_RECOGNITION ="api/orderComment/commitRecognition"

    /**
     * 用户内部虚拟账户信息查询
     */
    const val ACCOUNT_INFO = "api/userAccount/getChargingAccountInfo"

    /**
     * 用户免费停车配置
     */
    const val USER_FREE_PARK = "api/userFreeParking/config"

    /**
     * 根据站点ID查询电费规则
     */
    const val QUERY_DISCOUNT_ACTIVITY = "api/eleFeeRules/queryElecFeeRulesByStation"

    /**
     * 支付宝信用付代还款接口
     */
    const val ALI_CREDIT_REPAY = "api/aliCredit/repay"

    /**
     * 线上反馈
     * 参数为订单ID
     */
    const val FEEDBACK_HELP = "FeedBack.html?orderId="

    /**
     * 获取打印机信息
     */
    const val PRINT_LIST = "api/userFreeParking/queryParkingPrinters"

    /**
     * 发送免费停车优惠券请求
     */
    const val PRINT_RECEIPT = "api/userFreeParking/sendParkingDiscount"

    /**
     * 用户是否符合领取免费停车券活动
     */
    const val CHARGE_GIFT = "api/actActivityInfo/getChargeGiftActivityResult"
}
