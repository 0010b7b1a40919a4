/*
 * Holds one operator for filtering orders: its id, full name and short name.
 */
package com.alrebex.sc.charge.bean

/**
 * 运营商，订单筛选用
 */
class ChargeOperatorBean {
    var operatorId: String? = null
    var operatorName: String? = null
    var operatorShortName: String? = null
}
