/*
 * Nullable fields for one home-page ad. activeImgUrl is the image MainAdView's banner shows, and
 * putType selects how a click is handled.
 */
package com.hd.chargePlatform.bean

/**
 * 首页广告（api/advertisingProgram/queryHomePageAdList）
 */
class HomeAdBean {
    var uuid: String? = null
    var activeImgUrl: String? = null
    // 1 打开链接，2 弹窗，3 小程序
    var putType: Int? = null
    var linkUrl: String? = null
    var title: String? = null
    var contentMsg: String? = null
    var miniProgramUserName: String? = null
    var miniProgramPath: String? = null
}
