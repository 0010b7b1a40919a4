/*
 * A mutable holder whose amounts are all nullable Floats left null until filled, so readers must
 * handle a missing total or limit.
 */
package com.alrebex.sc.money.bean

/**
 * 我的收益（api/profit/getMyProfitV2）；收益页列表中提现记录行也用它承载 recordBean
 */
class EarningsBeanV2(var recordBean: WithdrawRecordBean? = null) {
    var totalProfit: Float? = null
    // 累计已提现
    var accumulativeWithdrawalMoney: Float? = null
    // 提现中
    var withdrawalingMoney: Float? = null
    // 待提现
    var remainWithdrawalMoney: Float? = null
    var availableMoney: Float? = null
    // 每日提现上限
    var dayLimit: Float? = null
    // 当日剩余可提现
    var curDayRemainWithdralalMoney: Float? = null
}
