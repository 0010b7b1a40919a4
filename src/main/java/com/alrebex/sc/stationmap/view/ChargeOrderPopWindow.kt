/*
 * Shows a full-width pop-up with three list orders and a mask. Tapping an order makes it the only
 * selected item, reports its orderType and title to the listener, and dismisses the window;
 * tapping the mask closes it with no new choice. Selection lives only in the item views, so it
 * stays as it was when the same window is shown again. Touches outside the window do not dismiss
 * it.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.alrebex.sc.stationmap.R

/**
 * Description: 列表排序弹框（距离最近 / 价格最低 / 空闲最多），单选
 */
class ChargeOrderPopWindow(private val context: Context?) : PopupWindow(context), View.OnClickListener {

    /**
     * The order items in layout order, where index equals orderType - 1; an id the layout lacks
     * leaves null in its slot.
     */
    private val items: List<View?>
    private var mListener: OnChargeOrderListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sc_station_map_order_filter, null)
        contentView = view
        view.findViewById<View>(R.id.v_order_filter_mask)?.setOnClickListener(this)
        items = listOf(R.id.v_order_filter_1, R.id.v_order_filter_2, R.id.v_order_filter_3).map { id ->
            view.findViewById<View>(id)?.also { it.setOnClickListener(this) }
        }
        // "距离最近" (orderType 1) is the list's starting order.
        items[0]?.isSelected = true
        isOutsideTouchable = false
        isFocusable = false
        width = LinearLayout.LayoutParams.MATCH_PARENT
    }

    /**
     * Closes the window without a new choice; the label keeps the colour of the order in force.
     */
    fun hidePopWindow() {
        mListener?.onClickChargeOrderBlank(false)
        dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.v_order_filter_mask -> hidePopWindow()
            R.id.v_order_filter_1 -> choose(1, R.string.sc_station_map_order_filter_distance)
            R.id.v_order_filter_2 -> choose(2, R.string.sc_station_map_order_filter_price)
            R.id.v_order_filter_3 -> choose(3, R.string.sc_station_map_order_filter_idle)
        }
    }

    /**
     * orderType 1 distance, 2 price, 3 idle piles; the item for it becomes the only one selected.
     */
    private fun choose(orderType: Int, titleRes: Int) {
        // For orderType 2, only index 1 stays selected and every other item is cleared.
        items.forEachIndexed { index, item -> item?.isSelected = index == orderType - 1 }
        // change is always true from here, and a null context gives an empty title.
        mListener?.onChargeOrder(orderType, context?.getString(titleRes) ?: "", true)
        dismiss()
    }

    fun setOnChargeOrderListener(listener: OnChargeOrderListener) {
        mListener = listener
    }

    interface OnChargeOrderListener {
        fun onClickChargeOrderBlank(changeColor: Boolean)
        fun onChargeOrder(orderType: Int, title: String, change: Boolean)
    }
}
