/*
 * Gson-mapped open-screen advert that AdvertCustomView stores as JSON and reads back.
 */
package com.alrebex.sc.advert.bean

/**
 * 开屏广告（api/advertisingProgram/getOpenScreenInformation）
 */
class AdvertBean {
    var uuid: String? = null
    var activeImgUrl: String? = null
    // 1 打开链接
    var putType: Int? = null
    var linkUrl: String? = null
}
