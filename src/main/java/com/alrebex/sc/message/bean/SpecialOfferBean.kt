/*
 * One advertised offer for the older list contract: title, image, Long start and end times, state,
 * and tap behaviour through putType.
 */
package com.alrebex.sc.message.bean

/**
 * 优惠活动（api/advertisingProgram/queryAdvertisPrograms）
 */
class SpecialOfferBean {
    var title: String? = null
    var activeImgUrl: String? = null
    var timeStart: Long? = null
    var timeEnd: Long? = null
    // 2 进行中
    var status: Int? = null
    // 2 弹窗显示 contentMsg，其他打开 linkUrl
    var putType: Int? = null
    var contentMsg: String? = null
    var linkUrl: String? = null
}
