package com.alrebex.sc.ui.bean

/**
 * 处理item 数据基类
 */
interface IBaseBean {
}
