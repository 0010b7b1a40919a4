/*
 * Holds the billing rules of a pile: a business sequence and a list of ChargeRulesBean policies.
 */
package com.alrebex.sc.charge.bean

import com.alrebex.sc.stationmap.bean.ChargeRulesBean

/**
 * 桩计费规则（api/chargeData/getChargePileRules）
 */
class PileRulesBean {
    var equipBizSeq: String? = null
    var policyInfos: List<ChargeRulesBean>? = null
}
