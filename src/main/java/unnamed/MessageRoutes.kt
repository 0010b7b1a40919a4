/*
 * Route paths and parameter keys for message screens. Each PATH_ constant is a slash-separated
 * route string, and each PARAM_ constant is a key string naming a parameter.
 */
package unnamed

/**
 * 消息详情页
 */
const val PATH_MESSAGE_DETAIL = "/message/detail"

/**
 * 特价优惠
 */
const val PATH_SPECIAL_OFFER = "/message/special_offer"

/**
 *  优惠券聚合
 */
const val PATH_COUPON : String = "/message/coupon"

const val PATH_INTEGRATION = "/message/integration"

/**
 * 参数 常量 - 城市名称
 */
const val PARAM_CITY_NAME = "param_city_name"

/**
 * 参数 常量 - 城市ID
 */
const val PARAM_CITY_UUID = "param_city_uuid"

/**
 * 油卡充值
 */
const val PATH_CHARGE_CARD = "/message/charge_card"

const val PATH_CHARGE_CARD_INFO = "/message/charge_card_info"

const val PARAM_CHARGE_CARD_UUID = "param_charge_card_uuid"
