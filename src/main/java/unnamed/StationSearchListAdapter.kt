/*
 * Binds ChargeStationBean rows into a single-layout search list. A type of 1 shows the station
 * icon and any other value shows the destination icon. The distance text is the bean's own value,
 * shown only while both mLat and mLng are non-null and not -1.0. The coordinates come from the
 * constructor but stay mutable.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationsearch.R
import com.alrebex.sc.stationsearch.bean.ChargeStationBean

/**
 * 搜索列表使用的adapter
 */
class StationSearchListAdapter(
//        type 为1时显示充电站图标，否则显示目的地图标
        context: Context, type: Int, lat: Double?, lng: Double?
) : CommonAdapter<ChargeStationBean>(context, R.layout.sc_station_search_list_item) {
    var type: Int = type
    /**
     * The -1.0 default is replaced in init by the constructor's value, which may be null.
     */
    var mLat: Double? = -1.0
    var mLng: Double? = -1.0

    override fun convert(holder: ViewHolder?, t: ChargeStationBean?, position: Int) {
        if (t == null) {
            return
        }
        if (type == 1) {
            holder?.setImageDrawable(R.id.iv_search_icon, mContext.getDrawable(R.drawable.sc_station_search_icon_station))
        } else {
            holder?.setImageDrawable(R.id.iv_search_icon, mContext.getDrawable(R.drawable.sc_station_search_icon_destination))
        }
        holder?.setText(R.id.tv_search_name, if (null != t.stationName) t.stationName else "")
        holder?.setText(R.id.tv_search_address, if (null != t.stationAddr) t.stationAddr else "")
        // Null is mapped to -1.0, so the single check below hides the distance when either
        // coordinate is unknown.
        val lat = if (mLat != null) mLat else -1.0
        val lng = if (mLng != null) mLng else -1.0
        if (lat != -1.0 && lng != -1.0) {
            holder?.setVisible(R.id.tv_search_distance, true)
            // A missing distance prints as 0, and a float such as 1.2f prints as "1.2".
            holder?.setText(
                    R.id.tv_search_distance,
                    mContext.getString(
                            R.string.sc_station_search_distance,
                            (t.distance ?: 0f).toString()
                    )
            )
        } else {
            holder?.setVisible(R.id.tv_search_distance, false)
        }
    }

    /**
     * init runs after the property initializers, so the constructor coordinates overwrite the -1.0
     * defaults.
     */
    init {
        this.mLat = lat
        this.mLng = lng
    }
}
