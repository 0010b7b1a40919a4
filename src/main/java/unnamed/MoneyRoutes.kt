/*
 * Declares route paths under the /money group and the string keys for arguments passed to those
 * screens, so callers and receivers share one constant for each destination and argument. PATH_
 * values are routes, while PARAM_ values are only argument keys.
 */
package unnamed

/**
 * Every path here must stay distinct, because two routes with the same string would claim one
 * destination.
 */
const val PATH_RECHARGE_4_PRESENT = "/money/recharge_4_present"
const val PARAM_RECHARGE_STRING = "param_recharge_string"
const val PATH_PAY_SUCCESS = "/money/pay_success"
const val PARAM_PAY_SUCCESS_CONTENT = "param_pay_success_content"
const val PARAM_PAY_TYPE = "param_pay_type"
const val PATH_BINDING_INFO = "/money/binding_info"
const val PARAM_WX_NAME = "param_wx_name"
const val PARAM_NAME = "param_name"
const val PARAM_UUID = "param_uuid"
const val PARAM_WX_UUID = "param_wx_uuid"
const val PATH_REAL_NAME_AUTH = "/money/real_name_auth"
const val PATH_AUTH_RESULT = "/money/auth_result"
const val PARAM_AUTH_RESULT = "param_auth_result"
const val PATH_ALI_PAY_SIGN = "/money/ali_pay_sign"
const val PARAM_CONSUME_BALANCE = "param_consume_balance"
const val PATH_BALANCE = "/money/balance"
const val PATH_RECHARGE = "/money/recharge"
const val PATH_REFUND = "/money/refund"
const val PATH_REFUND_RECORD = "/money/refund_record"
const val PATH_APPLY_REFUND_SUCCESS = "/money/apply_refund_success"
const val PATH_BALANCE_RECORD = "/money/balance_record"
const val PATH_BALANCE_RECORD_DETAIL = "/money/balance_record_detail"
const val PARAM_BALANCE_RECORD_UUID = "param_balance_record_uuid"
const val PARAM_QUERY_COUPON_TYPE = "param_query_coupon_type"
/**
 * Integer codes 1 and 2 stay distinct, so one int value can tell an expired coupon from one about
 * to expire.
 */
const val COUPON_HAS_EXPIRE = 1
const val COUPON_WILL_EXPIRE = 2

/**
 * Commission, bank card and withdrawal screens share the same /money prefix as the recharge and
 * balance routes above.
 */
const val PATH_EARNINGS = "/money/earnings"                      //我的提成
const val PATH_EARNINGS_LIST = "/money/earnings_list"            //提成列表
const val PATH_BANK_CARD_LIST = "/money/bank_card_list"          //银行卡列表
const val PATH_ADD_BANK_CARD = "/money/add_bank_card"            //添加银行卡
const val PATH_WITHDRAW = "/money/withdraw"                      //提现
const val PATH_WITHDRAW_RECORD = "/money/withdraw_record"        //提现记录
const val PATH_RELATED_LIST = "/money/related_list"              //关联列表
const val PATH_WITHDRAW_RECORD_DETAIL = "/money/withdraw_record_detail" //提现记录明细
const val PARAM_WITHDRAW_RECORD_UUID = "param_withdraw_record_uuid"    //提现记录 uuid
const val PARAM_WITHDRAW_CASHOUT_NO = "param_withdraw_cashout_no"      //提现流水号

/**
 * Kept apart from the withdrawal group above, but it follows the same /money naming.
 */
const val PATH_APPLY_WITHDRAW_SUCCESS = "/money/apply_withdraw_success"

/**
 * The electricity card purchase flow has three constants: a start route, an argument key and a
 * success route.
 */
const val PATH_BUY_ELECTRICITY_CARD = "/money/buy_electricity_card"
const val PARAM_ELECTRICITY_CARD_ITEM = "param_electricity_card_item"
const val PATH_BUY_ELECTRICITY_CARD_SUCCESS = "/money/buy_electricity_card_success"

const val PATH_PRESENT_BALANCE_RECORD = "/money/present_balance_record"
