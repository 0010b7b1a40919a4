package com.hd.chargePlatform.bean

/**
 * 侧边栏一项；type 9 显示设置红点
 */
class DrawerItemBean(
    var type: Int = 0,
    var iconRes: Int = 0,
    var titleRes: Int = 0
)
