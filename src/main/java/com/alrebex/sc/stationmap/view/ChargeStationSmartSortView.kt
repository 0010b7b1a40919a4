/*
 * A panel for picking smart-sort preferences and a search distance for nearby charging stations.
 * update() resets its views and state, then asks NearStationManager for preference entries.
 * Entries with item 1 become selectable chips split over two chip groups, and entries with item 2
 * become labels on a distance seek bar. Chip taps and seek bar moves change local state only. On
 * confirm, the selected chip tags and the distance are compared with the defaults recorded while
 * the chips were built, and the panel either queries a recommendation or tells the listener it
 * closed.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeEnumBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.google.android.material.chip.ChipGroup
import unnamed.ApiResponseError
import unnamed.ResponseCallback
import unnamed.NearStationManager

class ChargeStationSmartSortView : FrameLayout, View.OnClickListener,
    AbsDoubleSeekView.OnRangeListener {

    private var mOnSmartSortChangedListener: OnSmartSortChangedListener? = null

    /**
     * Type of the item-2 entry marked def == 1, set by filterDistance(choosed = true); -1 when
     * update() runs and no default entry exists.
     */
    private var mDefaultDistance = -1
    /**
     * Types of chips that started selected, added by getTextView; the confirm handler removes
     * every selected tag, so any type left over means a default chip was deselected.
     */
    private val preferenceList: MutableList<Int> = mutableListOf()
    /**
     * Distance type that is sent on confirm; filterDistance sets it to the default, and onRange
     * sets it to the slider's choice.
     */
    private var mDistance = -1
    /**
     * Set to true only in onRange, and passed as is to onSmartSortChanged.
     */
    private var mDistanceChanged = false
    /**
     * Filled by parseEnumList: the first two item-1 entries go here, later ones go to
     * mPreferenceList2, and item-2 entries go to mDistanceList.
     */
    private var mPreferenceList1 = mutableListOf<ChargeEnumBean>()
    private var mPreferenceList2 = mutableListOf<ChargeEnumBean>()
    private var mDistanceList = mutableListOf<ChargeEnumBean>()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context?) {
        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.sc_station_map_view_charge_station_smart_sort, this, true)
        findViewById<DistanceSmartDoubleSeekView>(R.id.distance_doubleslide_seekbar)?.setOnRangeListener(this)
        findViewById<TextView>(R.id.smart_sort_ok)?.setOnClickListener(this)
        findViewById<TextView>(R.id.v_close_smart_sort)?.setOnClickListener(this)
    }

    /**
     * Treats low as an index into the distance types, in the same order as the seek bar labels,
     * and ignores big. For example, with types [3, 5, 10] and low 1.7, the index is 1 and show is
     * 5; if mDistance was 3, it becomes 5 and mDistanceChanged is set.
     */
    override fun onRange(low: Float, big: Float) {
        val filterList = filterDistanceId(mDistanceList)
        if (filterList.isEmpty()) {
            return
        }
        val actual = filterList.size
        // An index that is negative or past the end leaves the distance unchanged.
        if (actual > low.toInt() && low.toInt() >= 0) {
            val show = filterList[low.toInt()]
            if (show != mDistance) {
                mDistanceChanged = true
                mDistance = show
            }
        }
    }

    /**
     * Makes the panel visible and clears chips, slider position and stored lists before each
     * fetch, so repeated calls don't stack chips. mDistance is replaced only when the response has
     * a default distance.
     */
    fun update() {
        visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.v_smart_sort_success).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.v_smart_sort_fail).visibility = View.GONE
        findViewById<ChipGroup>(R.id.sc_station_map_near_pile_type_filter).removeAllViews()
        findViewById<ChipGroup>(R.id.sc_station_map_near_station_filter).removeAllViews()
        findViewById<DistanceSmartDoubleSeekView>(R.id.distance_doubleslide_seekbar).setSlide(
            -1f,
            -1f
        )
        mDefaultDistance = -1
        preferenceList.clear()
        mPreferenceList1.clear()
        mPreferenceList2.clear()
        mDistanceList.clear()
        // The result arrives through a callback. The success layout stays invisible until the data
        // is parsed and the chips and slider are filled, and an error shows the fail layout
        // instead.
        NearStationManager.queryStationPrefer(object : ResponseCallback<MutableList<ChargeEnumBean>?> {
            override fun onSuccess(response: MutableList<ChargeEnumBean>?) {
                parseEnumList(response)
                findViewById<LinearLayout>(R.id.v_smart_sort_success).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.v_smart_sort_fail).visibility = View.GONE
                // Both groups are passed each time so a chip's click handler can count selections
                // across the two groups.
                fillPreferenceList(
                    mPreferenceList1,
                    findViewById<ChipGroup>(R.id.sc_station_map_near_pile_type_filter),
                    findViewById<ChipGroup>(R.id.sc_station_map_near_station_filter)
                )
                fillPreferenceList(
                    mPreferenceList2,
                    findViewById<ChipGroup>(R.id.sc_station_map_near_station_filter),
                    findViewById<ChipGroup>(R.id.sc_station_map_near_pile_type_filter)
                )
                fillDistanceList(mDistanceList)
            }

            override fun onError(error: ApiResponseError) {
                findViewById<LinearLayout>(R.id.v_smart_sort_fail).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.v_smart_sort_success).visibility = View.GONE
            }
        })

    }

    /**
     * Adds one chip per item-1 entry of t to chipGroup. A chip starts selected when its type
     * matches a def == 1 entry of the same list, which also records it in preferenceList.
     */
    private fun fillPreferenceList(
        t: MutableList<ChargeEnumBean>,
        chipGroup: ChipGroup,
        otherChipGroup: ChipGroup
    ) {
        filterLike(t).forEach {
            val view = getTextView(it.type ?: 0, it.name ?: "", filterLike(t, true))
            view.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    var temp = 0
                    // A chip that is not selected becomes selected at once. A selected chip is
                    // counted along with every other selected chip, so if it is the only one, temp
                    // is 1 and it stays on.
                    if (v != null && !v.isSelected) {
                        v.isSelected = true
                        return
                    } else {
                        for (i in 0 until chipGroup.childCount) {
                            if (chipGroup.getChildAt(i).isSelected) {
                                temp += 1
                            }
                        }
                        for (i in 0 until otherChipGroup.childCount) {
                            if (otherChipGroup.getChildAt(i).isSelected) {
                                temp += 1
                            }
                        }
                    }
                    // Keep at least one chip selected across both groups
                    if (temp > 1) {
                        v?.isSelected = false
                    }
                }

            })
            chipGroup.addView(view)
        }
    }

    /**
     * Returns the names of item-2 entries in list order. With choosed set, it keeps only def == 1
     * entries, and as a side effect sets mDefaultDistance and mDistance to that entry's type, or
     * -1 if the type is null. With several defaults, the last one wins for the fields.
     */
    private fun filterDistance(
        list: MutableList<ChargeEnumBean>?,
        choosed: Boolean = false
    ): List<CharSequence> {
        val temp = mutableListOf<CharSequence>()
        if (list?.isNotEmpty() == true) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val i = iterator.next()
                if (choosed && i?.item == 2 && i.def == 1) {
                    mDefaultDistance = i.type ?: -1
                    mDistance = mDefaultDistance
                    temp.add(i.name ?: "")
                } else if (!choosed && i?.item == 2) {
                    temp.add(i.name ?: "")
                }
            }
        }
        return temp
    }

    /**
     * Returns item-1 entries, or only those with def == 1 when choosed is set; list order is kept.
     */
    private fun filterLike(
        list: MutableList<ChargeEnumBean>?,
        choosed: Boolean = false
    ): List<ChargeEnumBean> {
        val temp = mutableListOf<ChargeEnumBean>()
        if (list?.isNotEmpty() == true) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val i = iterator.next()
                if (choosed && i?.item == 1 && i.def == 1) {
                    temp.add(i)
                    continue
                }
                if (!choosed && i?.item == 1) {
                    temp.add(i)
                }
            }
        }
        return temp
    }

    /**
     * Gives the types of item-2 entries in the same order as filterDistance, so a seek bar index
     * points to matching labels and types. A null type becomes 0 here, but -1 in filterDistance.
     */
    private fun filterDistanceId(list: MutableList<ChargeEnumBean>?, choosed: Boolean = false): List<Int> {
        val temp = mutableListOf<Int>()
        if (list?.isNotEmpty() == true) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val i = iterator.next()
                if (choosed && i?.item == 2 && i.def == 1) {
                    temp.add(i?.type ?: 0)
                } else if (!choosed && i?.item == 2) {
                    temp.add(i?.type ?: 0)
                }
            }
        }
        return temp
    }

    /**
     * Sets the labels first, then moves the slider to the first default entry. The default is
     * found by comparing names, so with labels [A, B, C] and default B, setSlideIndex(1, -1) is
     * called. Calling filterDistance(t, true) here is what sets the default distance fields.
     */
    private fun fillDistanceList(t: MutableList<ChargeEnumBean>?) {
        val temp = filterDistance(t)
        if (temp.isNotEmpty()) {
            findViewById<DistanceSmartDoubleSeekView>(R.id.distance_doubleslide_seekbar).setSeekValues(temp.toTypedArray())
        }
        val temp2 = filterDistance(t, true)
        if (temp2.isNotEmpty()) {
            val i = temp2.toTypedArray()[0]
            for (j in 0 until temp.size) {
                if (i == temp[j]) {
                    findViewById<DistanceSmartDoubleSeekView>(R.id.distance_doubleslide_seekbar).setSlideIndex(j, -1)
                    break
                }
            }
        }
    }

    /**
     * Builds a fixed-size, single-line chip whose tag holds the entry's type; onClick later reads
     * that tag as an Int.
     */
    private fun getTextView(id: Int, name: String, idList: List<ChargeEnumBean>?): TextView {
        val view = TextView(context).apply {
            tag = id
            text = name
            background = context.getDrawable(R.drawable.sc_station_map_selector_smart_recommend)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_14sp).toFloat()
            )
            setTextColor(context.resources.getColorStateList(R.color.sc_station_map_common_green_text_selector))
            maxLines = 1
            isSingleLine = true
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.END
            resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_8dp).apply {
                setPadding(this, 0, this, 0)
            }
            width = context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_76dp)
            height = context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_32dp)
        }
        // Selection is set only when a list is given; a match on type also stores the id as a
        // default in preferenceList.
        if (idList != null) {
            var equal = false
            idList.iterator().run {
                while (hasNext()) {
                    val i = next()
                    if (i.type != null && i.type == id) {
                        equal = true
                        break
                    }
                }
            }
            if (equal) {
                preferenceList.add(id)
            }
            view.isSelected = equal
        }
        return view
    }

    /**
     * Keeps the response order. Entries whose item is neither 1 nor 2, or that are null, are
     * dropped.
     */
    private fun parseEnumList(list: MutableList<ChargeEnumBean>?) {
        list?.iterator()?.run {
            while (hasNext()) {
                val i = next()
                if (i?.item == 1) {
                    if (mPreferenceList1.size < 2) {
                        mPreferenceList1.add(i)
                    } else {
                        mPreferenceList2.add(i)
                    }
                } else if (i?.item == 2) {
                    mDistanceList.add(i)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.smart_sort_ok) {
            val ids = mutableListOf<Int>()
            var count = 0
            // Number of chips that started selected, to compare with how many are selected now.
            val origin = preferenceList.size
            findViewById<ChipGroup>(R.id.sc_station_map_near_pile_type_filter).apply {
                for (i in 0 until childCount) {
                    val temp = getChildAt(i)
                    if (temp.isSelected) {
                        count++
                        (temp.tag as Int).apply {
                            ids.add(this)
                            preferenceList.remove(this)
                        }
                    }
                }
            }
            findViewById<ChipGroup>(R.id.sc_station_map_near_station_filter).apply {
                for (i in 0 until childCount) {
                    val temp = getChildAt(i)
                    if (temp.isSelected) {
                        count++
                        (temp.tag as Int).apply {
                            ids.add(this)
                            preferenceList.remove(this)
                        }
                    }
                }
            }
            // Request again only when the selection or the distance differs from the defaults
            var reRequest = !(preferenceList.size == 0 && origin == count)
            // The distance is appended as the last id only when some chip is selected. It can also
            // trigger a request: a default of 5 against a current 10 sets reRequest.
            if (ids.isNotEmpty()) {
                ids.add(mDistance.apply {
                    if (!reRequest) {
                        reRequest = mDefaultDistance != this
                    }
                })
            }
            if (reRequest) {
                // Passing false means only onSmartSortChanged is reported, not a recommendation.
                queryRecommend(ids, false)
            } else {
                mOnSmartSortChangedListener?.onSmartSortClosed()
            }
        } else if (v?.id == R.id.v_close_smart_sort) {
            mOnSmartSortChangedListener?.onHideEditSmartSortView()
        }
    }

    /**
     * Reports onSmartSortChanged with the same ids whether the request succeeds or fails. When
     * requestRecommend is set, the response is forwarded only if stationFlag == 1, and null
     * otherwise.
     */
    private fun queryRecommend(list: MutableList<Int>, requestRecommend: Boolean = true) {
        NearStationManager.queryStationRecommend(list, object : ResponseCallback<ChargeStationBean?> {
            override fun onSuccess(response: ChargeStationBean?) {
                mOnSmartSortChangedListener?.onSmartSortChanged(list, mDistance.toFloat(), mDistanceChanged)
                if (requestRecommend) {
                    if (response?.stationFlag == 1) {
                        mOnSmartSortChangedListener?.onSmartSortRecommend(response)
                    } else {
                        mOnSmartSortChangedListener?.onSmartSortRecommend(null)
                    }
                }
            }

            override fun onError(error: ApiResponseError) {
                mOnSmartSortChangedListener?.onSmartSortChanged(list, mDistance.toFloat(), mDistanceChanged)
                if (requestRecommend) {
                    mOnSmartSortChangedListener?.onSmartSortRecommend(null)
                }
            }
        })
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    fun setSmartSortConfirmListener(listener: OnSmartSortChangedListener) {
        this.mOnSmartSortChangedListener = listener
    }

    /**
     * Callbacks to the host: onSmartSortChanged after a recommend request, onSmartSortClosed when
     * confirm changes nothing, and onHideEditSmartSortView on the close button.
     */
    interface OnSmartSortChangedListener {
        /**
         * 智能排序信息改变
         * sortList 排序类型列表
         * distance 距离参数
         */
        fun onSmartSortChanged(sortList: MutableList<Int>?, distance: Float?, seekbarChange: Boolean)

        /**
         * 快充推荐桩
         */
        fun onSmartSortRecommend(bean: ChargeStationBean?)

        /**
         * 智能排序关闭
         * */
        fun onSmartSortClosed()

        /**
         * 隐藏智能排序弹框
         * */
        fun onHideEditSmartSortView()

    }
}
