/*
 * Defines the route paths for the search, result-list and destination-list screens. It also
 * defines the keys under which the input text, match type and search city are passed to them.
 */
package unnamed

/**
 * 充电模块-搜索功能相关常量定义
 */

/** - - - - - - - - - - - - - - - - - - - - - - - - - - - Router相关 - - - - - - - - - - - - - - - - - - - - - - - - - - - */
// 充电站搜索页面
const val CHARGE_STATION_SEARCH = "/stationSearch/main"

// 充电站搜索结果展示页面
const val STATION_SEARCH_LIST = "/stationSearch/list"

// 充电站搜索页面参数-输入文字
const val PARAM_INPUT_TEXT = "param_input_text"

// 充电站搜索页面参数-匹配类型
const val PARAM_MATCH_TYPE = "param_match_type"

const val STATION_SEARCH_DESTINATION_LIST: String = "/stationSearch/destination_list"
const val PARAM_STATION_SEARCH_CITY: String = "param_search_city"
