/*
 * Holds top-level string constants for the station map screens: every PATH_ value is a path string
 * under /stationMap, and each PARAM_ value is a key named for a value such as a station or guide
 * UUID, a pile count or apply-success tips.
 */
package unnamed

const val PATH_ERROR_CORRECTION = "/stationMap/error_correction"

const val PARAM_STATION_UUID = "param_station_uuid"
const val PATH_STATION_DETAIL = "/stationMap/station_detail"
const val PATH_STATION_COLLECT_LIST = "/stationMap/station_collect_list"
const val PATH_STATION_COMMENT_EDIT = "/stationMap/station_comment_edit"
const val PATH_STATION_GUIDE_EDIT = "/stationMap/station_guide_edit"
const val PATH_STATION_COMMENT_LIST = "/stationMap/station_comment_list"

const val PARAM_STATION_GUIDE_UUID = "param_station_guide_uuid"
const val PATH_STATION_GUIDE_DETAIL = "/stationMap/station_guide_detail"
const val PATH_STATION_GUIDE_LIST = "/stationMap/station_guide_list"

const val PATH_STATION_PILE_LIST = "/stationMap/station_pile_list"
/**
 * These six count keys sit with the pile list path and separate idle counts from total counts for
 * DC, AC and fast AC piles.
 */
const val PARAM_STATION_DC_IDLE_COUNT = "param_station_dc_idle_count"
const val PARAM_STATION_DC_COUNT = "param_station_dc_count"
const val PARAM_STATION_AC_IDLE_COUNT = "param_station_ac_idle_count"
const val PARAM_STATION_AC_FAST_IDLE_COUNT = "param_station_ac_fast_idle_count"
const val PARAM_STATION_AC_COUNT = "param_station_ac_count"
const val PARAM_STATION_AC_FAST_COUNT = "param_station_ac_fast_count"

const val PATH_APPLY_SUCCESS = "/stationMap/apply_success"
const val PARAM_APPLY_SUCCESS_TIPS = "param_apply_success_tips"

const val PATH_CITY_LIST = "/stationMap/city_list"
