/*
 * Holds the outcome of starting a charge: its sequence, sequence state, success state and failure
 * code.
 */
package com.alrebex.sc.charge.bean

/**
 * 启动充电结果
 */
class StartChargeBean {
    var startChargeSeq: String? = null
    var startChargeSeqStat: Int? = null
    var succStat: Int? = null
    var failReason: Int? = null
}
