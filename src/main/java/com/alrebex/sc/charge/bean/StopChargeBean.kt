/*
 * Holds the outcome of stopping a charge, with the same four fields as the start result.
 */
package com.alrebex.sc.charge.bean

/**
 * 停止充电结果
 */
class StopChargeBean {
    var startChargeSeq: String? = null
    var startChargeSeqStat: Int? = null
    var succStat: Int? = null
    var failReason: Int? = null
}
