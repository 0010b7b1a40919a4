/*
 * One nullable brand list, so readers must handle null before iterating.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 运营商分组（api/search/queryFilterOperator），operatorVos 为组内品牌
 */
class ChargeOperatorBean {
    var operatorVos: List<ChargeSubOperatorBean>? = null
}
