/*
 * All three fields are nullable, and the window bounds are Long values.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 地图页公告（api/advertisingNotice/query），在 timeStart 与 timeEnd 之间显示
 */
class ActivityMessageBean {
    var contentMsg: String? = null
    var timeStart: Long? = null
    var timeEnd: Long? = null
}
