/*
 * Hosts two views in one pop-up, the recommended-station view and the preference editor, and
 * switches which one is visible. Listeners are handed straight to those child views. The window
 * keeps no state of its own beyond the two views.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.alrebex.sc.stationmap.R

/**
 * 智能推荐弹框：推荐站点（NearSmartBottomSheetView）或推荐偏好编辑（ChargeStationSmartSortView），
 * 同一时间只显示其中一个
 */
class ChargeRecommendPopWindow(context: Context?) : PopupWindow(context) {

    private val recommendView: NearSmartBottomSheetView
    private val smartSortView: ChargeStationSmartSortView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sc_station_map_recommend_pop, null)
        contentView = view
        recommendView = view.findViewById(R.id.v_station_map_recommend)
        smartSortView = view.findViewById(R.id.v_station_map_smart_sort)
        // The window does not take input focus, and touches outside it do not dismiss it.
        isOutsideTouchable = false
        isFocusable = false
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setDialogListener(listener: NearSmartBottomSheetView.OnSmartNearDialogListener) {
        recommendView.setDialogListener(listener)
    }

    fun setOnSmartSortChangedListener(listener: ChargeStationSmartSortView.OnSmartSortChangedListener) {
        smartSortView.setSmartSortConfirmListener(listener)
    }

    /**
     * Shows the recommended station, asked again for the current preferences.
     */
    fun refreshRecommend() {
        // The editor is hidden first, so only the recommendation is on screen while it reloads.
        smartSortView.visibility = View.GONE
        recommendView.visibility = View.VISIBLE
        recommendView.update()
    }

    /**
     * Shows the preference editor with the preferences loaded again.
     */
    fun updateRecommend() {
        recommendView.visibility = View.GONE
        smartSortView.update()
    }
}
