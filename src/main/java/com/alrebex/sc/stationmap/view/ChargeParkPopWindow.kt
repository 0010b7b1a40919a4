/*
 * Shows a full-width pop-up for the parking fee filter. Tapping one of three fee items selects it
 * alone, reports its type and title to the listener, and dismisses the window. The mask inside the
 * layout closes it through hidePopWindow. The listener's change flag is false only for the
 * no-filter item. Touches outside the window do not dismiss it.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.alrebex.sc.stationmap.R

/**
 * Description: 停车费筛选弹框（不限 / 停车免费 / 停车收费），与充电类型弹框同样的单选方式
 */
class ChargeParkPopWindow(private val context: Context?) : PopupWindow(context), View.OnClickListener {

    /**
     * Fee items in layout order, where the list index equals parkFeeType, so the three ids must
     * stay in this order.
     */
    private val items: List<View?>
    private var mListener: OnChargeParkListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sc_station_map_park_filter, null)
        contentView = view
        view.findViewById<View>(R.id.v_park_filter_mask)?.setOnClickListener(this)
        items = listOf(R.id.v_park_filter_0, R.id.v_park_filter_1, R.id.v_park_filter_2).map { id ->
            view.findViewById<View>(id)?.also { it.setOnClickListener(this) }
        }
        // "不限" starts selected: no park fee filter is sent until a fee type is chosen.
        items[0]?.isSelected = true
        isOutsideTouchable = false
        isFocusable = false
        width = LinearLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * Closes the window without a new choice; the listener is told whether "不限" is the one
     * selected, so the header can go back to its default colour.
     */
    fun hidePopWindow() {
        mListener?.onClickChargeParkBlank(items[0]?.isSelected == true)
        dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.v_park_filter_mask -> hidePopWindow()
            // Type 0 sends the section title with change false; the other two send their own label
            // with change true.
            R.id.v_park_filter_0 -> choose(0, R.string.sc_station_map_park_filter_title, false)
            R.id.v_park_filter_1 -> choose(1, R.string.sc_station_map_park_filter_free, true)
            R.id.v_park_filter_2 -> choose(2, R.string.sc_station_map_park_filter_charge, true)
        }
    }

    /**
     * parkFeeType 0 is no filter, 1 free parking, 2 paid parking; the item at that index becomes
     * the only one selected.
     */
    private fun choose(parkFeeType: Int, titleRes: Int, change: Boolean) {
        items.forEachIndexed { index, item -> item?.isSelected = index == parkFeeType }
        // A null context gives an empty title.
        mListener?.onChargePark(parkFeeType, context?.getString(titleRes) ?: "", change)
        dismiss()
    }

    fun setParkListener(listener: OnChargeParkListener) {
        mListener = listener
    }

    interface OnChargeParkListener {
        fun onClickChargeParkBlank(changeColor: Boolean)
        fun onChargePark(chargePark: Int, title: String, change: Boolean)
    }
}
