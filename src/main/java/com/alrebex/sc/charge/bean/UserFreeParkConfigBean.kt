package com.alrebex.sc.charge.bean

/**
 * 用户免费停车配置（api/userFreeParking/config）
 */
class UserFreeParkConfigBean {
    // 1 可打印停车券
    var isFreePark: Int? = null
}
