/*
 * Binds each charging station to a list row: name, hot flag, distance, price, AC and DC pile
 * counts, collect icon, joined device tags, a flow of promotion tags and a grid of facility icons.
 * The login state from ProviderManager decides whether the coupon and service-discount tags are
 * added. Tapping the distance opens a navigation dialog starting from NearStationManager's stored
 * location. Tapping the collect icon reports the row position to listener. The facility grid gets
 * a new StationFacilityListAdapter on every bind.
 */
package unnamed

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.dialog.NavigationDialog
import com.google.android.material.internal.FlowLayout

/**
 * @description :附近电站列表Adapter
 */

class NearListAdapter(context: Context) : CommonAdapter<ChargeStationBean>(context, R.layout.sc_station_map_list_item_station) {

    /**
     * Receives collect-icon clicks; while it is null those clicks do nothing.
     */
    var listener: OnStationCollectListener? = null

    interface OnStationCollectListener {
        fun onCancelCollect(position: Int)
    }

    /**
     * Each visibility is set on both sides of its check rather than only when shown; a null bean
     * leaves the row unchanged.
     */
    protected override fun convert(holder: ViewHolder, bean: ChargeStationBean?, position: Int) {

        // A missing login provider counts as logged out, which leaves out the coupon and
        // service-discount tags further down.
        val isLogin = ProviderManager.getInstance().loginProvider?.isLogin() ?: false
        if (bean != null) {
            holder?.setText(R.id.tv_near_list_community, bean.stationName)
            //热
            holder?.setVisible(R.id.tv_station_list_hot,bean.hotFlag==1);

            //距离
            with(bean?.distance) {
                // A null distance counts as 0 and so takes the second branch. Values of 1 or more
                // go through formatDistance; smaller ones are multiplied by 1000 and truncated,
                // e.g. 0.4567 shows 456.
                if ((this ?: 0f) >= 1) {
                    holder?.setText(R.id.tv_near_list_distance, mContext.getString(R.string.sc_station_detail_near_station_detail_distance_1, (bean?.distance
                            ?: 0f).formatDistance))
                } else {
                    holder?.setText(R.id.tv_near_list_distance, mContext.getString(R.string.sc_station_detail_near_station_detail_distance_2, (((bean?.distance
                            ?: 0f) * 1000).toInt().toString())))
                }
            }


            //价格
            if (bean.hdFee == 0f) {
                // A zero discounted fee shows a dash instead of a price.
                holder?.setText(R.id.tv_near_list_price, "--")
            } else {
                holder?.setText(R.id.tv_near_list_price, bean.hdFee.formatPrice)
            }

            //充电桩
            if(bean?.deviceAmountAc?:0>0){
                // The AC group shows only when the AC device count is above zero, with a null
                // count treated as zero; its texts below are filled either way.
                holder?.setVisible(R.id.tv_slow_piles_tips, true)
                holder?.setVisible(R.id.tv_slow_piles_idle_count, true)
                holder?.setVisible(R.id.tv_slow_piles_count, true)
            }else{
                holder?.setVisible(R.id.tv_slow_piles_tips,false)
                holder?.setVisible(R.id.tv_slow_piles_idle_count, false)
                holder?.setVisible(R.id.tv_slow_piles_count, false)
            }
            holder?.setText(R.id.tv_slow_piles_idle_count, (bean?.idleAmountAc).toString())
            holder?.setText(R.id.tv_slow_piles_count, mContext.getString(R.string.sc_station_map_list_pile_count, bean?.deviceAmountAc))

            if(bean?.deviceAmountDc?:0>0){
                // Same rule for the DC group, driven by deviceAmountDc.
                holder?.setVisible(R.id.tv_fast_piles_tips, true)
                holder?.setVisible(R.id.tv_fast_piles_idle_count, true)
                holder?.setVisible(R.id.tv_fast_piles_count, true)
            }else{
                holder?.setVisible(R.id.tv_fast_piles_tips, false)
                holder?.setVisible(R.id.tv_fast_piles_idle_count, false)
                holder?.setVisible(R.id.tv_fast_piles_count, false)
            }
            holder?.setText(R.id.tv_fast_piles_idle_count, ((bean?.idleAmountDc).toString()))
            holder?.setText(R.id.tv_fast_piles_count, mContext.getString(R.string.sc_station_map_list_pile_count, bean?.deviceAmountDc))

            //收藏
            if (bean.isCollect != 1) {
                // Only isCollect equal to 1 shows the collected icon; 0, null or any other value
                // shows the plain one.
                holder?.setImageDrawable(R.id.iv_near_list_collect, mContext.getDrawable(R.drawable.sc_station_map_icon_collect))
            } else {
                holder?.setImageDrawable(R.id.iv_near_list_collect, mContext.getDrawable(R.drawable.sc_station_map_icon_collected))
            }

            // Non-empty tags are joined with " | ", e.g. ["Parking", "", "Wi-Fi"] gives "Parking |
            // Wi-Fi".
            val deviceTagBuffer = StringBuilder()
            val size = bean?.tagList?.size ?: 0
            for (i in 0 until size) {
                val tag = bean?.tagList?.get(i)
                if (!tag.isNullOrEmpty()) {
                    deviceTagBuffer.append(tag)
                    if (i != size - 1) {
                        deviceTagBuffer.append(" | ")
                    }
                }
            }
            // The tag line is hidden when nothing was appended, which includes a null or empty
            // tagList.
            if (TextUtils.isEmpty(deviceTagBuffer.toString())) {
                holder?.setVisible(R.id.tv_near_list_tag, false)
            } else {
                holder?.setVisible(R.id.tv_near_list_tag, true)
                holder?.setText(R.id.tv_near_list_tag, deviceTagBuffer.toString())
            }

            //tag标签系列
            val tfl: FlowLayout = holder.getView(R.id.tfl_content)
            // Clears tags added by an earlier bind of this holder, so they don't pile up across
            // rebinds.
            tfl.removeAllViews()

            val tvOriginalTips: TextView? = holder?.getView(R.id.tv_near_list_original_price_tips)


            // The original price and the saving tag show only when fee is positive. The saving is
            // fee minus hdFee, e.g. 1.5 and 1.2 give roughly 0.3 before formatPrice.
            if (bean.fee > 0) {
                //现价比原价便宜了多少
                val des = mContext.getString(R.string.sc_station_map_list_discount, (bean.fee - bean.hdFee).formatPrice)
                val tags = createTagView(des, mContext.getDrawable(R.drawable.sc_station_icon_list_falling))
                tfl.addView(tags)

                tvOriginalTips?.visibility = View.VISIBLE
                tvOriginalTips?.text = mContext.getString(R.string.sc_station_map_near_original_price_unit, bean.fee.formatPrice)
                // Adds strike-through on top of the existing paint flags, so the original price
                // appears crossed out.
                tvOriginalTips?.paintFlags = tvOriginalTips?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                tvOriginalTips?.visibility = View.GONE
            }

            // Tags are added in this order: the saving, then the coupon name and the service
            // discount for logged-in users, then the station's activity text.
            if (isLogin) {
                //会员tag
                ProviderManager.getInstance().appProvider?.getAvailableCouponName()?.let {
                    if (!it.isNullOrEmpty()) {
                        val tags = createTagView(it, null)
                        tfl.addView(tags)
                    }
                }

                //车类型
                ProviderManager.getInstance().appProvider?.getServiceDiscount()?.let {
                    if (!it.isNullOrEmpty()) {
                        val tags = createTagView(it, null)
                        tfl.addView(tags)
                    }
                }

            }
            // 活动
            bean.activityShow?.let {
                if (!it.isNullOrEmpty()) {
                    val tags = createTagView(it, null)
                    tfl.addView(tags)
                }
            }

            // The flow is hidden when no tag was added.
            tfl.visibility = if (tfl.childCount > 0) View.VISIBLE else View.GONE

            //常规设置

            holder?.setOnClickListener(R.id.tv_near_list_distance, object : View.OnClickListener {
                // Tapping the distance opens navigation to this station.
                override fun onClick(v: View?) {
                    showNavDialog(bean)
                }
            })
            holder?.setOnClickListener(R.id.iv_near_list_collect, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reports the position this row was bound with, whatever the current collect
                    // state; the listener decides what to do with it.
                    listener?.onCancelCollect(position)
                }
            })


            bean.let {


                val rvStationListTad = holder?.getView<RecyclerView>(R.id.rv_station_list_tag)

                // A fresh six-column grid and adapter are attached on every bind, then filled with
                // the station's feature list.
                rvStationListTad?.layoutManager = GridLayoutManager(mContext, 6)

                val adapter = StationFacilityListAdapter(mContext)
                rvStationListTad?.adapter = adapter

                adapter.setData(bean?.showFeatureList)

            }

        }
    }

    private fun showNavDialog(bean: ChargeStationBean) {
        val dialog = NavigationDialog(mContext)
        // The route starts from the latitude and longitude held in NearStationManager; initView
        // runs after both setters and before show.
        dialog.setStartLocation(LatLng(NearStationManager.locationLat, NearStationManager.locationLng))
        dialog.setStation(bean)
        dialog.initView()
        dialog.show()
    }

    private fun createTagView(s: String, drawableLeft: Drawable?): TextView {
        val tags = TextView(mContext)
        tags.text = s
        // getDimensionPixelSize already returns pixels, so the size is set in px units to avoid
        // scaling it a second time.
        tags.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_10sp).toFloat())
        tags.background = tags.context.getDrawable(R.drawable.sc_station_map_shape_corner_1aff5b4d_2dp)
        tags.setTextColor(tags.resources.getColor(R.color.sc_station_color_list_tag))
        // 3dp is converted to pixels for the left and right padding only; top and bottom stay 0.
        val pad = DensityUtils.dp2px(tags.context, 3f)
        tags.setPadding(pad, 0, pad, 0)

        drawableLeft?.run {
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set here
            // from its minimum size before it is attached.
            this.setBounds(0, 0, this.minimumWidth, this.minimumHeight)
            tags.setCompoundDrawables(this, null, null, null)
        }
        return tags
    }

}
