/*
 * Map card view for one station. setNearInfo stores the station without drawing, and refreshView
 * renders it. Callers use refreshCollectState after a collect change and setDuration once a route
 * time is known. The collect button reports to the DialogListener, while a tap on the card itself
 * opens the station detail.
 */
package com.alrebex.sc.stationmap.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import unnamed.MoneyFormatter
import unnamed.StationMapRouter

/**
 * 地图底部的充电站卡片：名称、地址、距离、价格、空闲桩数、预计到达时间和收藏；点卡片打开站点详情
 */
class NearBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mChargeStation: ChargeStationBean? = null
        private set

    private var mDialogListener: DialogListener? = null

    init {
        // attachToRoot true makes the inflated views children of this FrameLayout, so later
        // findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.sc_station_map_near_bottom_sheet, this, true)
        findViewById<View>(R.id.tv_near_station_collect).setOnClickListener {
            // Passes the current station, which may still be null before setNearInfo.
            mDialogListener?.onDialogCollectClick(mChargeStation)
        }
        setOnClickListener {
            val uuid = mChargeStation?.stationUuid
            // A missing or empty uuid leaves the tap without effect.
            if (!uuid.isNullOrEmpty()) {
                StationMapRouter.startStationDetail(context, uuid)
            }
        }
    }

    fun setNearInfo(station: ChargeStationBean?) {
        mChargeStation = station
    }

    fun setDialogListener(listener: DialogListener?) {
        mDialogListener = listener
    }

    /**
     * Shows the station set with setNearInfo.
     */
    fun refreshView() {
        // With no station, the views keep whatever they showed before.
        val station = mChargeStation ?: return
        findViewById<TextView>(R.id.tv_near_station_name).text = station.stationName
        findViewById<TextView>(R.id.tv_near_station_addr).text = station.stationAddr
        // distance is printed with Float.toString, so 2.5 becomes "2.5", and a null distance
        // clears the field.
        findViewById<TextView>(R.id.tv_near_station_distance).text =
            station.distance?.let { context.getString(R.string.sc_station_map_bottom_distance, it.toString()) } ?: ""
        findViewById<TextView>(R.id.tv_near_station_price).text =
            MoneyFormatter.format(station.hdFee) + context.getString(R.string.sc_station_map_price_unit)
        // Arguments go DC idle, DC total, AC idle, AC total, each 0 when null. For example, 3, 8,
        // null, 4 prints with 3, 8, 0, 4.
        findViewById<TextView>(R.id.tv_near_station_idle).text = context.getString(
            R.string.sc_station_map_bottom_idle,
            station.idleAmountDc ?: 0, station.deviceAmountDc ?: 0, station.idleAmountAc ?: 0, station.deviceAmountAc ?: 0
        )
        refreshCollectState()
        // resetState runs last and hides the arrival time, so setDuration has to come after
        // refreshView.
        resetState()
    }

    /**
     * The collect button follows the station's collect flag (1 collected).
     */
    fun refreshCollectState() {
        // Only the value 1 counts as collected; null or any other value shows the collect label.
        val collected = mChargeStation?.isCollect == 1
        findViewById<TextView>(R.id.tv_near_station_collect).apply {
            isSelected = collected
            setText(if (collected) R.string.sc_station_map_bottom_collected else R.string.sc_station_map_bottom_collect)
        }
    }

    /**
     * The arrival time belongs to the route planned for the selected page; another page drops it.
     */
    fun resetState() {
        findViewById<TextView>(R.id.tv_near_station_duration).apply {
            text = ""
            visibility = View.GONE
        }
    }

    fun setDuration(time: String) {
        findViewById<TextView>(R.id.tv_near_station_duration).apply {
            text = context.getString(R.string.sc_station_map_bottom_arrive, time)
            visibility = View.VISIBLE
        }
    }

    interface DialogListener {
        fun onDialogDismiss()
        fun onDialogCollectClick(stationInfo: ChargeStationBean?)
    }
}
