package com.alrebex.sc.charge.bean

/**
 * 充电账户余额（api/userAccount/getChargingAccountInfo），与钱包模块同一接口同一结构
 */
typealias AccountBean = com.alrebex.sc.money.bean.AccountBean
