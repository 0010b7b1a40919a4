/*
 * Three nullable fields: id is an Int, while icon and name are strings.
 */
package com.alrebex.sc.stationmap.bean

/**
 * 列表中显示的特色或设施标签；id 为设施图标资源，-1 或空时用 icon
 */
class StationFeatureBean {
    var id: Int? = null
    var icon: String? = null
    var name: String? = null
}
