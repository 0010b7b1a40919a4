/*
 * Holds the data of one charging pile: station, pile, device type, maximum power and free-parking
 * flag. It is Serializable, so it can be put into an Intent or Bundle extra.
 */
package com.alrebex.sc.charge.bean

import java.io.Serializable

/**
 * 充电桩信息（api/chargeData/getChargePileInfo），经路由带到桩详情页
 */
class PileInfoBean : Serializable {
    var operatorId: String? = null
    var stationCode: String? = null
    var stationName: String? = null
    var pileCode: String? = null
    var deviceType: String? = null
    var deviceMaxPower: Int? = null
    // 1 停车场免费停车，需填车牌
    var isFreePark: Int? = null
    var activityShow: String? = null
}
