/*
 * Collects the server paths of the station map feature as named string constants, grouped by area:
 * charging orders, route search, stations and favourites, cities and operators, filters and enums,
 * error correction, advertising and station comments. Most are relative paths that begin with
 * api/. The road book entry instead begins with a slash and ends in an open stationId parameter,
 * so a station id has to be appended to it.
 */
package com.alrebex.sc.stationmap

/**
 * Each const val is inlined into callers at compile time, so a changed path takes effect only in
 * code that is recompiled.
 */
object StationMapApi {

    /**
     * Fetches charging order data keyed by a union id.
     */
    const val GER_ORDER_ID: String = "api/chargeData/getOrderChargingByUnionId"

    //计算路线
    const val PATH_PLANNING: String = "api/search/pathPlanning"

    //订单支付评价
    const val QUERY_ORDER_COMMENT_LIST: String = "api/orderComment/commitList"

    //设施详情
    const val FACILITY_DETAIL: String = "api/station/queryFacilityDetail"

    //路书页面
    const val ROAD_BOOK: String = "/RoadBook.html?stationId="

    /**门店广告气泡*/
    const val GET_BUBBLE_INFO = "api/advertisingProgram/getBubbleInformation"

    /**
     * 站点列表
     */
    const val QUERY_STATION_LIST1: String = "api/station/queryMapStation"

    const val QUERY_STATION_OVERVIEW: String = "api/station/queryStationOverview"

    /**
     * 站点设备类型
     */
    const val QUERY_STATION_DEVICE: String = "api/station/queryDeviceList"

    /**
    获取收藏列表
     */
    const val QUERY_COLLECT_LIST: String = "api/station/collectListByPage"

    /**
     * Paged station list, unlike the next entry, which queries a city's stations through a
     * different path.
     */
    const val QUERY_STATION_LIST: String = "api/station/queryStationListByPage"
    const val QUERY_CITY_CHARGE_STATIONS: String = "api/station/queryStationList"

    /**
     * 根据stationUuid查询用户是否收藏
     */
    const val QUERY_STATION_COLLECT_STATUS: String = "api/station/judgeCollect"

    /**
     * 根据idList查询station排队时间
     */
    const val QUERY_PREDICT_TIME: String = "api/station/queryPredictTime"

    /**同步收藏*/
    const val COLLECT_STATION: String = "api/station/collect"

    /**
     * 获取城市列表
     */
    const val QUERY_CITY_LIST: String = "api/station/queryCityList"

    /**
     * 获取运营商列表
     */
    const val QUERY_OPERATOR_LIST: String = "api/search/queryFilterOperator"

    /**
     * 设备筛选数据
     */
    const val QUERY_FILTER_LIST: String = "api/station/querySupportingFacilityList"

    /**
     * 所有枚举接口数据
     */
    const val QUERY_STATION_ENUM_LIST: String = "api/search/enumType"

    const val QUERY_STATION_RECOMMEND: String = "api/station/recommend"
    const val QUERY_STATION_PREFER: String = "api/station/prefer"

    /**纠错配置查询*/
    const val ERROR_CORRECTION_CONFIG = "api/correctionConfig/query"

    /**提交纠错*/
    const val SUBMIT_ERROR_CORRECTION = "api/correctionConfig/create"

    /**上传凭证图片*/
    const val BATCH_UPLOAD_IMAGE = "api/feedback/batchUploadImage"

    /**
     * 广告相关
     */
    const val ADVERTISING_LIST = "api/advertisingNotice/query"
    const val ACTIVITY_MESSAGE_LIST = "api/advertisingProgram/query"

    /**站点筛选*/
    const val STATION_FILTER = "api/search/stationFilter"

    /**关于电站的点评的专区*/
    const val ADD_STATION_COMMENT = "api/station/addStationComment"
    /**
     * This is the station comment area, covering the comment list, likes and a single comment's
     * detail. These paths share the api/station prefix with the add call above.
     */
    const val QUERY_COMMENT_LIST = "api/station/queryStationCommentList"
    const val ADD_COMMENT_LIKE = "api/station/addCommentLike"
    const val GUIDE_DETAIL = "api/station/queryStationCommentInfo"

    /**点评内容评价标签*/
    const val GET_COMMENT_TAG = "api/station/getCommentTag"
}
