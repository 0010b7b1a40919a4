/*
 * Binds charging pile rows into a list, showing a status icon, text and background chosen from the
 * status code, the pile code with a copy action, power, parking space, and a FlowLayout of tag
 * labels. Tapping the copy view puts the pile code on the clipboard and then calls showTips.
 * showTips does nothing here, so a subclass can override it to give feedback. Tag views are built
 * in code by getTextView rather than inflated.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.google.android.material.internal.FlowLayout

open class StationPileListAdapter(context: Context) :
    CommonAdapter<ChargeStationPileBean.RowsBean>(context,
        R.layout.sc_station_detail_near_recycle_item_terminal_list
    ) {
    protected override fun convert(
        holder: ViewHolder?,
        bean: ChargeStationPileBean.RowsBean?,
        i: Int
    ) {
        if (bean == null) {
            return
        }
        var statusIcon: Int
        var statusText: Int
        var statusBg: Int
        // Status 1 picks the free/idle resources, and 2, 3 and 4 share the busy/occupy set. Any
        // other value, including null, falls to the pause/breakdown set.
        when (bean.status) {
            1 -> {
                statusIcon = R.drawable.sc_station_detail_icon_terminal_free_status
                statusText = R.string.sc_station_map_near_idle
                statusBg = R.drawable.sc_station_pile_item_status_2dp
            }
            2, 3, 4 -> {
                statusIcon = R.drawable.sc_station_detail_icon_terminal_busy_status
                statusText = R.string.sc_station_map_near_occupy
                statusBg = R.drawable.sc_station_pile_item_status_4187ff_2dp
            }
            else -> {
                statusIcon = R.drawable.sc_station_detail_icon_terminal_pause_status
                statusText = R.string.sc_station_map_near_breakdown
                statusBg = R.drawable.sc_station_pile_item_status_ff5b4d_2dp
            }
        }
        holder?.setImageResource(R.id.iv_near_detail_status, statusIcon)
        holder?.setText(R.id.tv_near_detail_pile_num, bean.pileCode ?: "")
        holder?.setTextRes(R.id.tv_near_detail_status, statusText)
        holder?.setBackgroundRes(R.id.tv_near_detail_status, statusBg)

        val tagView = holder?.getView(R.id.tv_near_detail_pile_copy) as TextView?
        tagView?.setOnClickListener { copyText(bean.pileCode) }
        // Prefers deviceMaxPowerV2 and uses deviceMaxPower only when the V2 value is null.
        var power: String =
            if (null == bean.deviceMaxPowerV2) bean.deviceMaxPower.toString() else bean.deviceMaxPowerV2.toString()
        holder?.setText(
            R.id.tv_near_detail_power,
            mContext.getString(R.string.sc_station_detail_near_station_power, power)
        )
        holder?.setText(R.id.tv_near_detail_park,
            bean.parkingSpaceNo ?: "")
        // Only isDirect == 1 selects the DC label, and every other value, null included, gets the
        // AC label.
        val str = mContext.getString(
            if (bean.isDirect == 1) R.string.sc_station_detail_near_detail_dc
            else
                R.string.sc_station_detail_near_detail_ac)
        val flowLayout = holder?.getView(R.id.tfl_content) as FlowLayout?
        flowLayout?.removeAllViews()
        flowLayout?.addView(getTextView(str))
        val nationalStandard = bean.nationalStandard
        // The standard tag is added for any non-null value, even an empty string.
        if (nationalStandard != null) {
            flowLayout?.addView(getTextView(nationalStandard))
        }
    }

    /**
     * The tip is shown only when the clipboard service is obtained and the clip has been set.
     */
    private fun copyText(pileCode: String?) {
        val data = ClipData.newPlainText("charge app text", pileCode)
        val manager = mContext.getSystemService(Context.CLIPBOARD_SERVICE)
        if (manager is ClipboardManager) {
            manager.setPrimaryClip(data)
            showTips(mContext.getString(R.string.sc_station_map_copy_success))
        }
    }

    private fun getTextView(str: String): TextView {
        val textView = TextView(mContext)
        textView.text = str
        // getDimensionPixelSize already returns scaled pixels, so the size is applied as raw PX to
        // avoid scaling it a second time.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            mContext.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_12sp)
                .toFloat()
        )
        textView.background = textView.context.getDrawable(R.drawable.sc_station_map_shape_corner_d8d8d8_2dp)
        textView.setTextColor(textView.resources.getColor(R.color.sc_station_list_tag))
        // 5dp of padding is applied only on the left and right, with no vertical padding.
        val dp = DensityUtils.dp2px(textView.context, 5f)
        textView.setPadding(dp, 0, dp, 0)
        return textView
    }

    /**
     * Default is a no-op, so copying gives no visible feedback unless a subclass overrides this.
     */
    protected open fun showTips(text: String?) {}
}
