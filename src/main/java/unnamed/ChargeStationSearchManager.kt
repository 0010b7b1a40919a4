/*
 * Keeps the search history as an in-memory list of at most ten tags, newest first, and sends the
 * station search requests. The history is read lazily from SpUtils storage and written back as one
 * comma-joined string. Updates change only the in-memory list, so cacheChargeStationSearchHistory
 * must be called to persist them. Clearing wipes both the memory and the stored copy.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.http.HttpManager as HttpClient
import com.alrebex.sc.stationsearch.bean.ChargeStationListBean
import com.alrebex.sc.stationsearch.bean.StationMatchBean
import org.json.JSONObject

/**
 * 充电站搜索模块数据管理中心
 */
object ChargeStationSearchManager {

    /** 保存&读取'搜索历史'操作相关 ——————————————————————————————————————————————————————————————————————————————————————————————————————— */
    private var mSearchHistoryList: MutableList<String> = mutableListOf()

    /**
     * 更新'搜索历史'缓存数据
     */
    fun updateChargeStationSearchHistory(newTag: String) {
        // Removing an existing copy first moves a repeated search to the front instead of listing
        // it twice. For example, with [a, b, c], searching b gives [b, a, c].
        if (mSearchHistoryList.contains(newTag)) {
            // 历史列表中已存在新的搜索标签→移除当前标签
            mSearchHistoryList.remove(newTag)
        }
        // Trimming to the first nine entries means the insert below brings the size back to ten,
        // so the oldest tag is dropped. A duplicate removed above has already made room. The kept
        // list is a view backed by the old one.
        if (mSearchHistoryList.size >= 10) {
            // 只保存latest10条搜索历史（PS:sublist - Returns a view of the portion of this list between the specified [fromIndex] (inclusive) and [toIndex] (exclusive). The returned list is backed by this list, so non-structural changes in the returned list are reflected in this list, and vice-versa.
            mSearchHistoryList = mSearchHistoryList.subList(0, 9)
        }
        // 将'搜索标签'插入0索引位置
        mSearchHistoryList.add(0, newTag)
    }

    /**
     * 缓存'搜索历史'
     */
    fun cacheChargeStationSearchHistory(context: Context) {
        val tagStrBuilder = StringBuilder("")
        // Joins the tags with commas in list order, so [b, a] becomes "b,a". An empty list leaves
        // the builder empty.
        mSearchHistoryList.indices
                .forEach {
                    if (it > 0) {
                        tagStrBuilder.append("," + mSearchHistoryList[it])
                    } else {
                        tagStrBuilder.append(mSearchHistoryList[it])
                    }
                }
        SpUtils.put(context, "charge_station_search", "SEARCH_HISTORY_TAG",
                tagStrBuilder)
    }

    /**
     * 读取'搜索历史'
     */
    fun getSearchHistoryTagList(context: Context): MutableList<String> {
        // Storage is read only while the in-memory list is empty. The returned list is the same
        // object this manager keeps, so edits made by the caller change the history.
        if (mSearchHistoryList.size == 0) {
            val tagsStr = SpUtils.get(context, "charge_station_search", "SEARCH_HISTORY_TAG", "")
            if (tagsStr.isNotEmpty()) {
                val tags = tagsStr.split(",")
                mSearchHistoryList = tags.toMutableList()
            }
        }
        return mSearchHistoryList
    }

    /**
     * 清空'搜索历史'
     */
    fun clearChargeStationSearchHistory(context: Context) {
        mSearchHistoryList.clear()
        SpUtils.remove(context, "charge_station_search", "SEARCH_HISTORY_TAG")
    }

    /** 功能性接口相关 ——————————————————————————————————————————————————————————————————————————————————————————————————————————————————— */
    /**
     * 查询'电桩'结果(调用充电桩的接口查询)
     */
    fun queryChargeStationSearchResult(latitude: Double,
                                       longitude: Double,
                                       input: String,
                                       matchType: Int,
                                       pageSize: Int,
                                       currentPage: Int,
                                       callback: SimpleCallBack<ChargeStationListBean>?) {
        // The parameters are sent as a JSON body with type fixed at 0. A null callback is passed
        // on unchanged.
        val params: HashMap<String, Any> = HashMap<String, Any>().apply {
            put("latitude", latitude)
            put("longitude", longitude)
            put("input", input)
            put("type", 0)
            put("matchType", matchType)
            put("pageSize", pageSize)
            put("currentPage", currentPage)
        }
        (HttpClient.request("api/search/station").setJsonBody(JSONObject(params).toString()) as HttpRequest).enqueue(callback)
    }

    /**
     * StationMatch接口
     * 经纬度为-1时传空字符串
     */
    fun queryStationMatch(latitude: Double,
                          longitude: Double,
                          input: String,
                          callBack: ResponseCallback<StationMatchBean>) {
        (HttpClient.request("api/search/stationMatch")
                .addParam("latitude", if (latitude == -1.0) "" else latitude.toString())
                .addParam("longitude", if (longitude == -1.0) "" else longitude.toString())
                .addParam("input", input) as HttpRequest).enqueue(callBack)
    }

}
