/*
 * Car series with a uuid and a name, both null until set.
 */
package com.alrebex.sc.car.bean

/**
 * 车系
 */
class CarSeriesBean {
    var uuid: String? = null
    var seriesName: String? = null
}
