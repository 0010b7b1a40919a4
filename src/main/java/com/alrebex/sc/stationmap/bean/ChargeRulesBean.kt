/*
 * Serializable fee period whose only derived value is unitPrice.
 */
package com.alrebex.sc.stationmap.bean

import java.io.Serializable

/**
 * 一个计费时段
 */
class ChargeRulesBean : Serializable {
    // HH:mm
    var startTime: String? = null
    var endTime: String? = null
    // 由 startTime / endTime 算出，0 表示未算
    var startTimestamp: Long = 0L
    var endTimestamp: Long = 0L
    // 1 当前时段
    var effectFlag: Int? = null
    // 原价
    var feePrice: Float? = null
    /**
     * When this is null, unitPrice adds the two parts instead: null with 0.8 and 0.4 gives 1.2,
     * while 1.5 gives 1.5.
     */
    var hdFeePrice: Float? = null
    var hdElecPrice: Float = 0f
    var hdServicePrice: Float = 0f

    /** 时段单价: the combined price, or electricity plus service fee when the server leaves it out. */
    val unitPrice: Float
        get() = hdFeePrice ?: (hdElecPrice + hdServicePrice)
}
