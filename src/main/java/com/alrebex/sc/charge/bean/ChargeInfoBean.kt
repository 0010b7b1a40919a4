/*
 * One polled snapshot of a charging session: state codes, failure details, station and live meter
 * values. Every field is nullable, so a value the response leaves out stays null rather than
 * reading as zero.
 */
package com.alrebex.sc.charge.bean

/**
 * 充电状态（轮询 api/chargeControl/getEquipChargeStatus）
 */
class ChargeInfoBean {
    var startChargeSeq: String? = null
    // 1 启动中，2 充电中，3 停止中，4 已停止，5 未知
    var startChargeSeqStat: Int? = null
    // 0 成功
    var succStat: Int? = null
    var failReason: Int? = null
    // 1 启动失败
    var startChargeResult: Int? = null
    var failReasonMsg: String? = null
    var stationName: String? = null
    // 电池电量百分比
    var soc: Float? = null
    // 充电时长，毫秒
    var duration: Long? = null
    var totalPower: Float? = null
    var orderMoney: Float? = null
    var currentA: Float? = null
    var voltageA: Float? = null
    var capacity: Float? = null
}
