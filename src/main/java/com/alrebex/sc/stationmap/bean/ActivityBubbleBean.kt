/*
 * Plain holder for one map bubble. Every field is nullable, so values the server omits stay null
 * and readers must check them.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 地图页活动气泡（api/advertisingProgram/getBubbleInformation）
 */
class ActivityBubbleBean {
    // 1 打开链接，2 弹窗，3 小程序
    var putType: Int? = null
    var title: String? = null
    var contentMsg: String? = null
    var linkUrl: String? = null
    var miniProgramUserName: String? = null
    var miniProgramPath: String? = null
    // 收起时的图片
    var spaceImgUrl: String? = null
    // 展开时的图片
    var activeImgUrl: String? = null
    var isGIF: Boolean? = null
}
