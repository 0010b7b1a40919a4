/*
 * Collects the server paths for the money features as string constants: wallet recharge and its
 * records, refunds, account and recharge info, earnings and expiring coupons, withdrawal user
 * info, bank cards, withdrawals with their records, and card payment. Two kinds of entry sit
 * together: api/ paths that name service endpoints, and .html file names for rule and agreement
 * pages. None of them carries a host, scheme or leading slash, so each one is a relative path.
 * Several features have paired entries kept side by side, such as the immediate withdrawal and its
 * V2 form.
 */
package com.alrebex.sc.money

/**
 * As an object holding only const vals, it has no state or setup. The compiler inlines each value
 * into the code that reads it, so changing a path takes effect only where the callers are
 * recompiled.
 */
object MoneyApi {

    /**
     *
     *  会员充值提现规则
     */
    const val WITHDRAW_RULE = "WithdrawalRules.html"

    /**
     *
     * 会员充电其它规则
     */
    const val ELEC_CARD_OTHER_RULE = "OtherRules.html"

    /**
     * 获取订单活动入口
     */
    const val GET_CHARGE_ORDER_ACTIVITY = "api/actActivityInfo/getChargeOrderAct"

    /**
     * 充值金额列表
     */
    const val QUERY_RECHARGE_LIST = "api/recharge/rechargeAmountList"

    /**
     * 修改提现微信
     */
    const val BIND_OR_UPDATE_WX = "api/withdrawalUserInfoApi/bindOrUpdateWeixin"

    /**
     *
     * 绑定或修改提现用户信息
     */
    const val BIND_OR_UPDATE_USER_INFO = "api/withdrawalUserInfoApi/bindOrUpdateWithdrawalUserInfo"

    /**
     * 生成支付宝签名验证订单信息
     */
    const val ALI_PAY_SIGN = "api/aliCredit/sgin"

    /**
     * 切换支付方式
     */
    const val SWITCH_PAY_TYPE = "api/aliCredit/paytype"

    /**
     * 获取充值订单
     */
    const val RECHARGE = "api/recharge/addRecharge"

    /**
     * 分页查询充值明细列表
     */
    const val RECHARGE_RECORD = "api/recharge/queryUserWalletDetailByPage"

    /**
     * 查询单条钱包明细
     */
    const val RECHARGE_RECORD_DETAIL = "api/recharge/queryUserWalletDetail"

    /**
     * 分页查询退款账单
     */
    const val GET_REFUND_LIST = "api/refund/queryRefundBillsByPage"

    /**
     * 提交退款申请
     */
    const val SUBMIT_REFUND = "api/refund/submitRefundApply"

    /**
     * 分页查询退款记录
     */
    const val GET_REFUND_RECORD = "api/refund/queryRefundRecordsByPage"

    /**
     * 查询帐户信息
     */
    const val ACCOUNT_INFO = "api/userAccount/getChargingAccountInfo"

    /**
     * 查询充值的信息
     */
    const val RECHARGE_INFORMATION = "api/actActivityInfo/rechargeInformation"

    /**
     * 收益列表
     */
    const val EARNINGS_LIST = "api/profit/getProfitList"

    /*
    再多少天过期的收益券
     */
    const val EARNINGS_WILL_EXPIRE_LIST = "api/profit/queryAboutToExpireCashCouponAfterDays"

    /*
    已失效收益券
     */
    const val EARNINGS_HAS_EXPIRE_LIST = "api/profit/queryExiredCashCoupons"

    /*
     获取我的收益
     */
    const val EARNINGS = "api/profit/getMyProfit"
    /**
     * Version 2 of the my-earnings path. EARNINGS above keeps the first version, and the two
     * differ only by the V2 suffix, so callers choose the version by which constant they use.
     */
    const val EARNINGS_V2 = "api/profit/getMyProfitV2"

    /*
    是否在多少天内将会过期
     */
    const val WILL_EXPIRE_COUPONS = "api/profit/existAboutToExpireCashCouponsAfterDays"

    /*
    一体化提现 V2
     */
    const val IMMEDIATE_DRAWMONEY_V2 = "api/profit/immediateDrawMoneyV2"

    /*
    获取提现用户信息
     */
    const val QUERY_WITHDRAW_USERINFO = "api/withdrawalUserInfoApi/queryWithdrawalUserInfo"

    /*
    获取银行卡列表
     */
    const val QUERY_BANK_CARD_LIST = "api/userBankCard/bankCardList"

    /*
   解除绑定银行卡
    */
    const val UNBIND_BANK_CARD = "api/userBankCard/unbindBankCard"

    /*
   绑定银行卡
    */
    const val ADD_BANK_CARD = "api/userBankCard/addCard"


    /*
    绑定验证码
     */
    const val GET_PHONE_CODE = "api/userBankCard/getCode"

    /*
    申请提现后请求的内容
     */
    const val APPLY_DRAW_MONEY = "api/profit/applyDrawMoney"

    /**
     * 一体化提现
     */
    const val IMMEDIATE_DRAW_MONEY = "api/profit/immediateDrawMoney"

    /*
    提现记录
     */

    const val WITHDRAW_RECORD_LIST = "api/profit/drawMoneyList"

    /*
    提现记录详情
     */
    const val WITHDRAW_RECORD_DETAIL = "api/profit/drawMoneyDetail"

    /**
     * 电卡支付
     */
    const val BUG_ELECTRICITY_CARD = "api/userChargingCard/payCard"

    /**
     *
     * 杂活协议
     */
    const val WITHDRAW_POLICY = "FreelanceServiceAgreements.html"
}
