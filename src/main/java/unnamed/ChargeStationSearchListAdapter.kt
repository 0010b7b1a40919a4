/*
 * Fills a charging-station search list that mixes header, result and footer rows, choosing each
 * row's kind from a ChargeStationSearchBean. A non-empty title makes a header, a non-empty foot
 * makes a footer, and a bean with neither is a result row. A result row shows a map destination
 * when poiInfo is set, or else a station match. Its distance is shown only while mLocationLat and
 * mLocationLng both hold something other than null or -1.0, so callers set them before rows are
 * bound. A footer whose foot equals EMPTY_CONTENT shrinks to a thin spacer and hides the divider
 * of the result row above it.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import com.alrebex.sc.stationsearch.R
import com.alrebex.sc.stationsearch.bean.ChargeStationSearchBean
import com.alrebex.sc.stationsearch.bean.MatchName

/**
 * 充电站搜索结果列表适配器，包含头、普通内容和脚三种条目
 */
class ChargeStationSearchListAdapter(context: Context) : MultiItemTypeAdapter<ChargeStationSearchBean>(context) {

    /**
     * Latitude of the current position; null or -1.0 means unknown and hides the distance on every
     * result row.
     */
    var mLocationLat: Double? = -1.0
    var mLocationLng: Double? = -1.0

    /**
     * Binds a destination row. The distance is computed here, as the straight-line metres from the
     * current position to the POI divided by 1000, so 2500 m gives 2.5 before MoneyFormatter
     * formats it.
     */
    private fun setDestinationItem(view: View, item: PoiInfo?) {
        if (item != null) {
            (view.findViewById<View>(R.id.iv_search_icon) as ImageView).setImageDrawable(mContext.getDrawable(R.drawable.sc_station_search_icon_destination))
            (view.findViewById<View>(R.id.tv_search_name) as TextView).setText(if (item.name != null) item.name else "")
            (view.findViewById<View>(R.id.tv_search_address) as TextView).setText(if (item.address != null) item.address else "")

            val distance = view.findViewById<TextView>(R.id.tv_search_distance)
            // A null coordinate is mapped to -1.0, so the single test below covers both unset
            // cases.
            val lat = if (mLocationLat != null) mLocationLat else -1.0
            val lng = if (mLocationLng != null) mLocationLng else -1.0
            if (lat != -1.0 && lng != -1.0) {
                distance.visibility = View.VISIBLE
                // 距离以公里显示
                val s = MoneyFormatter.format(
                        DistanceUtil.getDistance(
                                LatLng(lat!!, lng!!),
                                item.location
                        ).toFloat() / 1000
                ).toString()
                distance.text = mContext.getString(
                        R.string.sc_station_search_distance, s
                )
            } else {
                distance.visibility = View.GONE
            }
        }
    }

    /**
     * Binds a station row; unlike destinations, the shown distance is the item's own distance
     * value, with the current position only deciding visibility.
     */
    private fun setStationItem(view: View, item: MatchName?) {
        if (item != null) {
            (view.findViewById<View>(R.id.iv_search_icon) as ImageView).setImageDrawable(mContext.getDrawable(R.drawable.sc_station_search_icon_station))
            (view.findViewById<View>(R.id.tv_search_name) as TextView).setText(if (item.stationName != null) item.stationName else "")
            (view.findViewById<View>(R.id.tv_search_address) as TextView).setText(if (item.stationAddr != null) item.stationAddr else "")
            val distance = view.findViewById<TextView>(R.id.tv_search_distance)
            var lat = if (mLocationLat != null) mLocationLat else -1.0
            var lng = if (mLocationLng != null) mLocationLng else -1.0
            if (lat != -1.0 && lng != -1.0) {
                distance.visibility = View.VISIBLE
                // A missing distance is shown as 0, and the value is printed with Float.toString,
                // so 3.5f gives "3.5".
                distance.text = mContext.getString(
                        R.string.sc_station_search_distance,
                        (item.distance ?: 0f).toString()
                )
            } else {
                distance.visibility = View.GONE
            }
        }
    }

    /**
     * 头
     */
    private inner class SearchHeadViewHolder : ItemViewDelegate<ChargeStationSearchBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_search_list_item_head
        }

        /**
         * A bean is a header exactly when its title is non-empty.
         */
        override fun isForViewType(item: ChargeStationSearchBean, position: Int): Boolean {
            return !TextUtils.isEmpty(item.title)
        }

        override fun convert(holder: ViewHolder?, cityBean: ChargeStationSearchBean?, position: Int) {
            if (holder == null || cityBean == null) {
                return
            }

            holder.setText(R.id.sc_station_search_head_title, cityBean.title)
        }

    }

    /**
     * 脚
     */
    private inner class SearchFootViewHolder :
            ItemViewDelegate<ChargeStationSearchBean> {
        // Height of the footer as inflated, before any shrinking to the spacer height.
        private var mFootHeight: Int? = null

        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_search_list_item_foot
        }

        /**
         * A bean is a footer exactly when its foot is non-empty.
         */
        override fun isForViewType(item: ChargeStationSearchBean, position: Int): Boolean {
            return !TextUtils.isEmpty(item.foot)
        }

        override fun convert(holder: ViewHolder?, cityBean: ChargeStationSearchBean?, position: Int) {
            if (holder == null || cityBean == null) {
                return
            }
            val footContent = cityBean.foot
            // The height is captured once, from the first footer bound, and shared by every footer
            // view bound later through this delegate, so a shrunk footer can be restored.
            if (mFootHeight == null) {
                mFootHeight = holder.convertView.layoutParams.height
            }
            // EMPTY_CONTENT is a marker rather than display text, so the footer text is cleared
            // and the row collapses to a spacer.
            if (EMPTY_CONTENT == footContent) {
                holder.setText(R.id.sc_station_search_head_foot, "")
                val view = holder.convertView
                val layoutParams = view.layoutParams

                // getDimension returns pixels as a float, and toInt truncates any fraction.
                layoutParams.height = mContext.resources.getDimension(R.dimen.sc_ui_dimen_6dp).toInt()
            } else {
                holder.setText(R.id.sc_station_search_head_foot, cityBean.foot)
                // The full height is restored because a recycled view may still carry the spacer
                // height.
                holder.convertView.layoutParams.height = mFootHeight!!
            }
        }

    }

    /**
     * 普通内容
     */
    private inner class SearchNormalViewHolder :
            ItemViewDelegate<ChargeStationSearchBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_search_list_item_wrapper
        }

        /**
         * Only beans with neither a title nor a foot are bound as result rows.
         */
        override fun isForViewType(item: ChargeStationSearchBean, position: Int): Boolean {
            return TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.foot)
        }

        override fun convert(holder: ViewHolder?, cityBean: ChargeStationSearchBean?, position: Int) {
            if (holder == null || cityBean == null) {
                return
            }
            // poiInfo takes precedence, and matchName is used only when there is no POI.
            if (cityBean.poiInfo == null) {
                setStationItem(holder.convertView, cityBean.matchName)
            } else {
                setDestinationItem(holder.convertView, cityBean.poiInfo)
            }
            // The divider depends on the item after this one, so a result row directly above an
            // empty-content footer loses its line.
            val footContent = datas[position + 1].foot
            // 下一项为空内容的脚时隐藏分割线
            val viewLine = holder.convertView.findViewById<View>(R.id.v_search_station_line_1)
            // Shown again otherwise, as a recycled view may have hidden it.
            viewLine.visibility = if (EMPTY_CONTENT == footContent) View.GONE else View.VISIBLE
        }
    }

    companion object {
        // 空内容提示
        const val EMPTY_CONTENT = "empty_content"
        /**
         * Keys that pair each delegate with its view type in addItemViewDelegate.
         */
        private const val VIEW_TYPE_HEAD = 10
        private const val VIEW_TYPE_NORMAL = 11
        private const val VIEW_TYPE_FOOT = 12
    }

    init {
        mLocationLat = -1.0
        mLocationLng = -1.0
        // Delegates are registered once here, each under its own view type.
        addItemViewDelegate(VIEW_TYPE_HEAD, SearchHeadViewHolder())
        addItemViewDelegate(VIEW_TYPE_NORMAL, SearchNormalViewHolder())
        addItemViewDelegate(VIEW_TYPE_FOOT, SearchFootViewHolder())
    }
}
