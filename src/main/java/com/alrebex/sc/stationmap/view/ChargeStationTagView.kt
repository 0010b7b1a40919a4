/*
 * A horizontal strip of station tags, built on RelativeLayout, that inflates a layout holding a
 * RecyclerView and left and right arrow views. The init block builds the facility map, computes
 * the usable width, attaches the adapter and routes item clicks to the listener or the correction
 * page. refresh turns a station bean into tag items, sizes them against that width and sets the
 * right arrow. The scroll listener then shows or hides both arrows as the list moves. Child views
 * are looked up by id through a small cache.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationFeatureBean
import com.alrebex.sc.stationmap.bean.StationNearTagBean
import unnamed.DensityUtils
import unnamed.MultiItemTypeAdapter
import unnamed.StationFacilityDetailAdapter
import unnamed.StationMapRouter

class ChargeStationTagView(context: Context) : RelativeLayout(context) {
    private var tagAdapter: StationFacilityDetailAdapter? = null
    private var itemTagWidth: Int? = null
    private var visibleTagListWidth: Int? = null
    private var stationUuid: String? = null
    /**
     * Filled lazily by findCachedView and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View>? = null
    var mOnClickPhoneListener: OnClickPhoneListener? = null

    /**
     * Creates the cache on first use. It stores only non-null results, so an id that is not found
     * is looked up again on the next call. This property is declared above the init block so that
     * it already exists when init calls it.
     */
    val findCachedView: (id: Int) -> View? = { id ->
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        val view: View? = viewCache!![id]
        if (view == null) {
            val newView: View? = findViewById(id)
            if (newView != null) {
                viewCache!![id] = newView
            }
            newView
        } else {
            view
        }
    }

    /**
     * After this, the next lookup of each id goes back to findViewById.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }


    fun initFacilityMap(context: Context?) {
        val toilet = StationNearTagBean(1, context?.getString(R.string.sc_station_detail_toilet))
        val restRoom = StationNearTagBean(3, context?.getString(R.string.sc_station_detail_rest_room))
        val convenience = StationNearTagBean(2, context?.getString(R.string.sc_station_detail_convenience_stores))
        val watchMan = StationNearTagBean(7, context?.getString(R.string.sc_station_detail_watch_man))
        val drinking = StationNearTagBean(6, context?.getString(R.string.sc_station_detail_drinking))
        val canopy = StationNearTagBean(10, context?.getString(R.string.sc_station_detail_canopy))
        val restaurant = StationNearTagBean(5, context?.getString(R.string.sc_station_detail_restaurant))
        // Keys are facility types. refresh uses them only to decide which supporting facilities
        // are shown; types 1 to 3 are the ones that later reach onClickTag.
        facilityWeight = mapOf(1 to toilet,
                3 to restRoom,
                7 to watchMan,
                2 to convenience,
                6 to drinking,
                10 to canopy,
                5 to restaurant
        )
    }

    /**
     * This initializer runs before the init block at the end of the class, so initFacilityMap's
     * assignment stays in place. Moving init above this line would reset the map to empty.
     */
    var facilityWeight: Map<Int, StationNearTagBean> = mapOf()

    /**
     * A null bean leaves the current list and arrows unchanged.
     */
    fun refresh(bean: ChargeStationBean?) {
        bean?.let { stationDetailBean ->
            stationUuid = stationDetailBean.stationUuid
            val dataList: MutableList<StationNearTagBean> = mutableListOf()
            stationDetailBean.stationFeatureList?.forEach {
                // Feature entries come first in the list and are marked with itemType -3.
                val featureBean = StationNearTagBean(featureBean = it, itemType = -3)
                dataList.add(featureBean)
            }
            stationDetailBean.supportingFacilityList?.forEach {
                // A facility whose type has no key in facilityWeight is dropped.
                facilityWeight[it.facilityType]?.let { bean ->
                    dataList.add(it)
                }
            }
            // With 1000px of width and up to five items, each tag is 200px wide. With more items
            // each tag is 181px, so 1000 / 181 = 5 tags fit fully and the rest need scrolling.
            if (dataList.size <= 5) {
                itemTagWidth = (visibleTagListWidth ?: 0) / 5
            } else {
                itemTagWidth = ((visibleTagListWidth ?: 0) * 0.18181819f).toInt()
            }
            tagAdapter?.itemWidth = itemTagWidth
            // In the 200px case, 1000 / 200 = 5 ≥ size, so the right arrow is hidden. In the 181px
            // case, 5 < size, so it is shown.
            if ((visibleTagListWidth ?: 0) / (itemTagWidth ?: 0) >= dataList.size) {
                findCachedView(R.id.iv_station_near_tag_right)!!.visibility = View.GONE
            } else {
                findCachedView(R.id.iv_station_near_tag_right)!!.visibility = View.VISIBLE
            }
            tagAdapter?.setData(dataList)
        }
    }

    /**
     * In this file only onClickTag and onClickFeature are called, both from the item click handler
     * in init.
     */
    interface OnClickPhoneListener {
        fun onClickTag(facilityType: Int)
        fun onClickPhone(phone: String, type: Int)
        fun onClickFeature(feature: ChargeStationFeatureBean)
        fun onPreviewPic(stationImages: ArrayList<String>, position: Int)
    }


    companion object {
        const val PHONE_TYPE_LEADER = 1
        const val PHONE_TYPE_STATION = 2
    }

    init {
        initFacilityMap(context)
        // Screen width minus a 6dp margin on each side. refresh uses this value to size the tags.
        visibleTagListWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 6f) * 2
        // Attaching to this view is what makes the later findViewById lookups succeed.
        LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_layout_tag, this, true)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findCachedView(R.id.rv_station_near_tag)?.let {
            (it as RecyclerView).layoutManager = manager
        }
        tagAdapter = StationFacilityDetailAdapter(context)
        tagAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder, position: Int) {
                val item = tagAdapter?.getItem(position)
                item?.also {
                    val facilityType = it.facilityType
                    // Types 1 to 3 are toilet, convenience store and rest room in facilityWeight.
                    // Any other item falls through to the correction check and then the feature
                    // check.
                    if (facilityType != null && facilityType > 0 && facilityType < 4) {
                        mOnClickPhoneListener?.onClickTag(facilityType)
                    } else {
                        // An item with weightId -2 is the error-correction entry; it opens the
                        // station's correction page once refresh has set stationUuid.
                        if (it.weightId == -2 && stationUuid != null) {
                            StationMapRouter.startCorrect(context, stationUuid!!)
                        } else {
                            if (it.featureBean != null) {
                                it.featureBean?.let {
                                    mOnClickPhoneListener?.onClickFeature(it)
                                }
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        findCachedView(R.id.rv_station_near_tag)?.let { view ->
            (view as RecyclerView).adapter = tagAdapter
        }
        findCachedView(R.id.rv_station_near_tag)?.let { view ->
            (view as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    // 如果滚动到第一个，左侧箭头消失
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling stops, the left arrow is hidden if item 0 is fully in
                        // view, and the right arrow is hidden if the last item is.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (firstCompletelyVisibleItemPosition == 0) {
                            findCachedView(R.id.iv_station_near_tag_left)!!.visibility = View.GONE
                        }
                        // 如果滚动到最后一个，右侧箭头消失
                        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (lastCompletelyVisibleItemPosition == (recyclerView.adapter?.itemCount ?: 0) - 1) {
                            findCachedView(R.id.iv_station_near_tag_right)!!.visibility = View.GONE
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // -1 asks whether the list can still move toward its start. Arrows are only
                    // ever shown from here, and onScrollStateChanged only ever hides them.
                    if (recyclerView.canScrollHorizontally(-1)) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (firstCompletelyVisibleItemPosition > 0) {
                            findCachedView(R.id.iv_station_near_tag_left)!!.visibility = View.VISIBLE
                        }
                        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // With 8 items, the right arrow is shown while the last fully visible
                        // position is below 7.
                        if (lastCompletelyVisibleItemPosition < (recyclerView.adapter?.itemCount ?: 0) - 1) {
                            findCachedView(R.id.iv_station_near_tag_right)!!.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }
}
