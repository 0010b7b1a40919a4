/*
 * Opens the charging-station pages through the router from ServiceLocator.router(). Each method
 * builds a route path, attaches the station, guide or tip string and any counts as extras, then
 * navigates. The detail, pile list, comment list, guide and success pages open directly. The
 * collect list, comment edit, guide edit and correction routes also pass a LoginNavigationCallback
 * built from the same context. The detail page reads its extras under KEY_STATION_UUID and
 * KEY_STATION_DISTANCE, and the other pages read theirs under the PARAM_ keys. The city list route
 * is handed back as a Postcard instead of being opened.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard

/**
 * 充电站模块的页面跳转：站点详情、桩列表、评论、指南、纠错、提交成功、收藏、城市列表
 */
object StationMapRouter {

    /**
     * 站点详情
     */
    fun startStationDetail(context: Context, stationUuid: String) {
        ServiceLocator.router()
            .build(PATH_STATION_DETAIL)
            .withString(KEY_STATION_UUID, stationUuid)
            .navigation(context)
    }

    /**
     * 站点详情，返回时带回收藏变化；distance 为空时详情页不显示距离
     */
    fun startStationDetailForResult(context: Activity, stationUuid: String, requestCode: Int, distance: Float?) {
        // The postcard is held in a variable because the distance extra is added only when
        // distance is non-null. A null distance therefore leaves KEY_STATION_DISTANCE out of the
        // extras entirely. Navigating with requestCode starts the page for a result on the given
        // Activity.
        val postcard = ServiceLocator.router()
            .build(PATH_STATION_DETAIL)
            .withString(KEY_STATION_UUID, stationUuid)
        distance?.let { postcard.withFloat(KEY_STATION_DISTANCE, it) }
        postcard.navigation(context, requestCode)
    }

    /**
     * 收藏的站点
     */
    fun startCollectList(context: Context) {
        ServiceLocator.router()
            .build(PATH_STATION_COLLECT_LIST)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * Returns the built postcard without navigating, so the caller decides how to open it, for
     * example navigation(activity, requestCode) to get the chosen city back as a result.
     */
    fun getCityListPostcard(): Postcard = ServiceLocator.router().build(PATH_CITY_LIST)

    /**
     * 终端列表，按直流、交流快充、交流分页，带各类空闲数和总数
     */
    fun startPileList(
        context: Context, stationUuid: String?,
        dcIdle: Int, dcCount: Int, acFastIdle: Int, acFastCount: Int, acIdle: Int, acCount: Int
    ) {
        // Each of the six counts goes as its own Int extra. A null stationUuid is still passed to
        // withString as it is.
        ServiceLocator.router()
            .build(PATH_STATION_PILE_LIST)
            .withString(PARAM_STATION_UUID, stationUuid)
            .withInt(PARAM_STATION_DC_IDLE_COUNT, dcIdle)
            .withInt(PARAM_STATION_DC_COUNT, dcCount)
            .withInt(PARAM_STATION_AC_FAST_IDLE_COUNT, acFastIdle)
            .withInt(PARAM_STATION_AC_FAST_COUNT, acFastCount)
            .withInt(PARAM_STATION_AC_IDLE_COUNT, acIdle)
            .withInt(PARAM_STATION_AC_COUNT, acCount)
            .navigation(context)
    }

    fun startCommentList(context: Context, stationUuid: String?) {
        ServiceLocator.router()
            .build(PATH_STATION_COMMENT_LIST)
            .withString(PARAM_STATION_UUID, stationUuid)
            .navigation(context)
    }

    fun startCommentEdit(context: Context, stationUuid: String?) {
        ServiceLocator.router()
            .build(PATH_STATION_COMMENT_EDIT)
            .withString(PARAM_STATION_UUID, stationUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    fun startGuideList(context: Context, stationUuid: String) {
        ServiceLocator.router()
            .build(PATH_STATION_GUIDE_LIST)
            .withString(PARAM_STATION_UUID, stationUuid)
            .navigation(context)
    }

    fun startGuideDetail(context: Context, guideUuid: String) {
        ServiceLocator.router()
            .build(PATH_STATION_GUIDE_DETAIL)
            .withString(PARAM_STATION_GUIDE_UUID, guideUuid)
            .navigation(context)
    }

    fun startGuideEdit(context: Context, stationUuid: String?) {
        ServiceLocator.router()
            .build(PATH_STATION_GUIDE_EDIT)
            .withString(PARAM_STATION_UUID, stationUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    /**
     * 提交成功页，tips 填进成功提示
     */
    fun startApplySuccess(context: Context, tips: String) {
        ServiceLocator.router()
            .build(PATH_APPLY_SUCCESS)
            .withString(PARAM_APPLY_SUCCESS_TIPS, tips)
            .navigation(context)
    }

    /**
     * 站点纠错
     */
    fun startCorrect(context: Context, stationUuid: String) {
        ServiceLocator.router()
            .build(PATH_ERROR_CORRECTION)
            .withString(PARAM_STATION_UUID, stationUuid)
            .navigation(context, LoginNavigationCallback(context))
    }

    /** 详情页的注入器读的键 */
    const val KEY_STATION_UUID = "station_uuid"
    const val KEY_STATION_DISTANCE = "station_distance"
}
