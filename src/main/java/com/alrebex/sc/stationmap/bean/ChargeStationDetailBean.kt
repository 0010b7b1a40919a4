/*
 * Groups the station, two fee-rule lists and three ConnectorInfoBean summaries; any part stays
 * null when the server omits it.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 充电站详情
 */
class ChargeStationDetailBean {
    var stationInfo: ChargeStationBean? = null
    // 有指南时不为空
    var commentUuid: String? = null
    var feeRuleInfo: List<ChargeRulesBean>? = null
    var exchangeFeeRuleInfo: List<ChargeRulesBean>? = null
    var acConnectorInfo: ConnectorInfoBean? = null
    var dcConnectorInfo: ConnectorInfoBean? = null
    var acFastConnectorInfo: ConnectorInfoBean? = null
}
