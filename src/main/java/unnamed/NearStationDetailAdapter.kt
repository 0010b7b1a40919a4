/*
 * Shows a station's charging terminals in a list whose position 0 is a title row and whose later
 * positions each bind row position-1 of the data list. The owner supplies the station, the DC,
 * AC-fast and AC connector summaries and a fee rule view through setters, which only store them;
 * every normal row reads them when it is bound. A normal row turns each present summary into a tab
 * and a matching ViewPager page, in DC, AC-fast, AC order. It then sizes the pager from the
 * longest power list and ties tab selection to page changes. Page changes on DC rows also switch
 * the fee rule view between its DC and AC modes.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.alrebex.sc.stationmap.bean.ConnectorInfoBean
import com.alrebex.sc.stationmap.view.ChargeStationFeeRuleView

/**
 * 站点详情终端信息适配器：首项为标题，其余为充电终端概览
 */
internal class NearStationDetailAdapter(context: Context) : MultiItemTypeAdapter<ChargeStationPileBean.RowsBean>(context) {
    companion object {
        /**
         * The header takes type 0 and every other position takes type 1; getItemViewType and both
         * delegates' isForViewType rely on this split.
         */
        private const val ITEM_TYPE_4_HEADER = 0
        private const val ITEM_TYPE_4_NORMAL = 1
    }

    /**
     * Read only by the header row: while it is null the header gets neither the bold title nor the
     * click listener.
     */
    private var stationBean: ChargeStationBean? = null
    /**
     * A connector summary counts as present only when its total is above zero; null, or a null or
     * zero total, hides its tab and adds no page.
     */
    private var acConnectorInfo: ConnectorInfoBean? = null
    private var acFastConnectorInfo: ConnectorInfoBean? = null
    private var dcConnectorInfo: ConnectorInfoBean? = null
    /**
     * May be null, in which case page changes only move the tab selection.
     */
    private var chargeStationFeeRuleView: ChargeStationFeeRuleView? = null

    init {
        addItemViewDelegate(ITEM_TYPE_4_HEADER, TerminalHeadViewHolder())
        addItemViewDelegate(ITEM_TYPE_4_NORMAL, TerminalNormalViewHolder())
    }

    /**
     * The setters only assign fields and trigger no refresh, so new values show up the next time
     * rows are bound.
     */
    fun setChargeStationBean(bean: ChargeStationBean?) {
        stationBean = bean
    }

    fun setAcConnectorInfoBean(bean: ConnectorInfoBean?) {
        acConnectorInfo = bean
    }

    fun setAcFastConnectorInfo(bean: ConnectorInfoBean?) {
        acFastConnectorInfo = bean
    }

    fun setDcConnectorInfoBean(bean: ConnectorInfoBean?) {
        dcConnectorInfo = bean
    }

    fun setChargeStationFeeRuleView(view: ChargeStationFeeRuleView?) {
        chargeStationFeeRuleView = view
    }

    /**
     * A null list yields no rows at all, not even the header; otherwise one extra slot holds the
     * header, so 4 rows give a count of 5.
     */
    override fun getItemCount(): Int {
        return if (mDatas == null) {
            0
        } else {
            mDatas.size + 1
        }
    }


    /**
     * Position 0 gets a null item; position n reads row n-1, so with rows A and B position 2 binds
     * B.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 加入了head view， position从1开始算
        if (position == 0) {
            convert(holder, null, position)
        } else {
            // 不能再对元数据操作
            convert(holder, mDatas[position - 1], position)
        }
    }

    /**
     * 创建tag
     */
    private fun getTextView(tag: String): TextView {
        // Builds a tag view sized in pixels from the 12sp dimension, with 5dp of horizontal
        // padding and none vertically.
        val tagView = TextView(mContext)
        tagView.text = tag
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_12sp).toFloat())
        tagView.background = tagView.context.getDrawable(R.drawable.sc_station_map_shape_corner_d8d8d8_2dp)
        tagView.setTextColor(tagView.resources.getColor(R.color.sc_station_list_tag))
        val horizontalPadding = DensityUtils.dp2px(tagView.context, 5f)
        tagView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        return tagView
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return ITEM_TYPE_4_HEADER
        }
        return ITEM_TYPE_4_NORMAL
    }

    /**
     * Binds the title row, which uses no row data and depends only on stationBean.
     */
    private inner class TerminalHeadViewHolder : ItemViewDelegate<ChargeStationPileBean.RowsBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_detail_near_recycle_item_terminal_header
        }

        override fun convert(holder: ViewHolder?, item: ChargeStationPileBean.RowsBean?, position: Int) {
            stationBean?.run {
                (holder?.getView(R.id.tv_station_detail_review_termal_title) as TextView?)?.paint?.isFakeBoldText = true
                // The station bean, this delegate and the holder are handed to
                // TerminalHeadClickListener, whose behaviour is defined elsewhere.
                holder?.setOnClickListener(R.id.tv_station_detail_review_all_pile, TerminalHeadClickListener(this, this@TerminalHeadViewHolder, holder))
            }
        }

        override fun isForViewType(item: ChargeStationPileBean.RowsBean?, position: Int): Boolean {
            return position == 0
        }
    }

    private inner class TerminalNormalViewHolder : ItemViewDelegate<ChargeStationPileBean.RowsBean> {
        override fun getItemViewLayoutId(): Int {
            return R.layout.sc_station_detail_terminal_overall
        }

        /**
         * Because positions are shifted by the header, the last data row sits at position
         * mDatas.size: with 3 rows, isBottom(3) is true.
         */
        fun isBottom(position: Int): Boolean {
            return position == mDatas.size
        }

        private val lineSize = 5
        /**
         * Counts lines of five entries, rounding up: 7 entries give 1+1 = 2, 10 give 2, an empty
         * list gives 0 and a null list gives 1.
         */
        private fun <M> getLineNum(list: List<M>?): Int {
            val size = list?.size
            var line: Int = size?.div(lineSize) ?: 0
            if (size == null || size % lineSize != 0) {
                line += 1
            }
            return line
        }

        override fun convert(holder: ViewHolder?, item: ChargeStationPileBean.RowsBean?, i: Int) {
            // Built fresh on each bind; its DC, AC-fast, AC order fixes the page positions that
            // the tab listeners and onPageSelected test below.
            val fragments = ArrayList<ConnectorInfoFragment>()
            val tvDcCharge: TextView? = holder?.getView(R.id.tv_station_detail_dc_charge) as TextView?
            val tvAcCharge: TextView? = holder?.getView(R.id.tv_station_detail_ac_charge) as TextView?
            val tvAcFastCharge: TextView? = holder?.getView(R.id.tv_station_detail_ac_fast_charge) as TextView?
            // A rebound holder starts again from the layout's tabs: shown, with no margins.
            for (tab in listOf(tvDcCharge, tvAcFastCharge, tvAcCharge)) {
                tab?.visibility = View.VISIBLE
                (tab?.layoutParams as? LinearLayout.LayoutParams)?.setMargins(0, 0, 0, 0)
            }
            var isHasDc = false // 是否有DC
            var isHasAcFast = false // 是否有AC快充
            var isHasAc = false // 是否有AC

            // DC
            val connectorDc = dcConnectorInfo
            // Absent types keep 1, so the height never drops under one line unless every type is
            // present with an empty power list.
            var dcLineNum = 1
            if (connectorDc != null && (connectorDc.total ?: 0) > 0) {
                dcLineNum = getLineNum(connectorDc.powerList)
                tvDcCharge?.text = mContext.getString(R.string.sc_station_detail_dc_charge, connectorDc.total)
                isHasDc = true
            }

            // ACFast
            var acFastLineNum = 1
            // The AC-fast tab's count and its page both come from acFastConnectorInfo; keep this
            // paired with the bean passed to the fragment below.
            val connectorAcFast = acFastConnectorInfo
            if (connectorAcFast != null && (connectorAcFast.total ?: 0) > 0) {
                acFastLineNum = getLineNum(connectorAcFast.powerList)
                tvAcFastCharge?.text = mContext.getString(R.string.sc_station_detail_ac_fast_charge, connectorAcFast.total)
                isHasAcFast = true
            }

            // AC
            var acLineNum = 1
            val connectorAc = acConnectorInfo
            if (connectorAc != null && (connectorAc.total ?: 0) > 0) {
                acLineNum = getLineNum(connectorAc.powerList)
                tvAcCharge?.text = mContext.getString(R.string.sc_station_detail_ac_charge, connectorAc.total)
                isHasAc = true
            }

            // index: 1 左侧，2 居中，3 右侧
            if (isHasDc) {
                val index: Int
                if (isHasAcFast || isHasAc) {
                    tvDcCharge?.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_left)
                    index = 1
                } else {
                    // A lone DC tab is centred and inset by 80dp on each side; the reset loop
                    // above clears these margins on the next bind.
                    if (tvDcCharge != null) {
                        tvDcCharge.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_middle)
                        (tvDcCharge.layoutParams as LinearLayout.LayoutParams).leftMargin = tvDcCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                        (tvDcCharge.layoutParams as LinearLayout.LayoutParams).rightMargin = tvDcCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                    }
                    index = 2
                }
                fragments.add(ConnectorInfoFragment.newInstance(dcConnectorInfo!!, index))
            }

            if (isHasAcFast) {
                // The third branch is reached only when both DC and AC exist, since the first two
                // took the one-sided cases; with neither, AC-fast stands alone and is centred like
                // a lone DC tab.
                val index = when {
                    isHasDc && !isHasAc -> { // 有dc， 无ac
                        tvAcFastCharge?.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_right) // 设置右侧背景
                        3
                    }
                    !isHasDc && isHasAc -> { // 无dc， 有ac
                        tvAcFastCharge?.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_left) // 设置左侧背景
                        1
                    }
                    isHasAc || isHasDc -> { // 有dc，有ac
                        tvAcFastCharge?.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_middle) // 设置居中背景
                        2
                    }
                    else -> {
                        if (tvAcFastCharge != null) {
                            tvAcFastCharge.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_middle)
                            (tvAcFastCharge.layoutParams as LinearLayout.LayoutParams).leftMargin = tvAcFastCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                            (tvAcFastCharge.layoutParams as LinearLayout.LayoutParams).rightMargin = tvAcFastCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                        }
                        2
                    }
                }
                // The index tells the fragment whether its tab sits in the left, middle or right
                // slot.
                fragments.add(ConnectorInfoFragment.newInstance(acFastConnectorInfo!!, index))
            }

            // AC takes the right slot whenever DC or AC-fast precedes it, and is centred only when
            // it stands alone.
            if (isHasAc) {
                val index: Int
                if (isHasDc || isHasAcFast) {
                    tvAcCharge?.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_right)
                    index = 3
                } else {
                    if (tvAcCharge != null) {
                        tvAcCharge.setBackgroundResource(R.drawable.sc_station_bg_terminal_3_middle)
                        (tvAcCharge.layoutParams as LinearLayout.LayoutParams).leftMargin = tvAcCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                        (tvAcCharge.layoutParams as LinearLayout.LayoutParams).rightMargin = tvAcCharge.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_80dp)
                    }
                    index = 2
                }
                fragments.add(ConnectorInfoFragment.newInstance(acConnectorInfo!!, index))
            }

            // 选定高度
            val targetHeight = if (acFastLineNum > dcLineNum) {
                acFastLineNum
            } else {
                dcLineNum
            }.let {
                if (acLineNum > it) {
                    acLineNum
                } else {
                    it
                }
            }

            // 按行数设置ViewPager高度
            val vp: ViewPager? = holder?.getView(R.id.vp_station_detail_overall) as ViewPager?
            val vpLp = vp?.layoutParams
            if (vpLp is LinearLayout.LayoutParams) {
                // Each line adds 52dp on top of a fixed 100dp; with 2 lines the height is 2·52dp +
                // 100dp, each dimension converted to pixels and truncated separately.
                vpLp.height = targetHeight * mContext.resources.getDimension(R.dimen.sc_ui_dimen_52dp).toInt() + mContext.resources.getDimension(R.dimen.sc_ui_dimen_100dp).toInt()
                vp?.layoutParams = vpLp
            }
            // 点击tabView后vp切换到相应的页面
            if (fragments.size == 3) {
                tvDcCharge?.isSelected = true
                tvAcFastCharge?.isSelected = false
                tvAcCharge?.isSelected = false
                tvDcCharge?.setOnClickListener(ThreeTabsDcClickListener(vp))
                tvAcFastCharge?.setOnClickListener(ThreeTabsAcFastClickListener(vp))
                tvAcCharge?.setOnClickListener(ThreeTabsAcClickListener(vp))
            } else if (fragments.size == 2) {
                // With two pages, the tab of the missing type is hidden and the first present type
                // in DC, AC-fast, AC order starts selected.
                if (isHasDc) {
                    if (isHasAcFast) {
                        tvAcCharge?.visibility = View.GONE
                        val params = tvAcFastCharge?.layoutParams
                        if (params is LinearLayout.LayoutParams) {
                            params.rightMargin = 0
                            tvAcFastCharge?.layoutParams = params
                        }
                        tvDcCharge?.isSelected = true
                        tvAcFastCharge?.isSelected = false
                        tvDcCharge?.setOnClickListener(DcAcFastTabsDcClickListener(vp))
                        tvAcFastCharge?.setOnClickListener(DcAcFastTabsAcFastClickListener(vp))
                    } else {
                        tvAcFastCharge?.visibility = View.GONE
                        tvDcCharge?.isSelected = true
                        tvAcCharge?.isSelected = false
                        tvDcCharge?.setOnClickListener(DcAcTabsDcClickListener(vp))
                        tvAcCharge?.setOnClickListener(DcAcTabsAcClickListener(vp))
                    }
                } else if (isHasAcFast) {
                    tvDcCharge?.visibility = View.GONE
                    tvAcFastCharge?.isSelected = true
                    tvAcCharge?.isSelected = false
                    tvAcFastCharge?.setOnClickListener(AcFastAcTabsAcFastClickListener(vp))
                    tvAcCharge?.setOnClickListener(AcFastAcTabsAcClickListener(vp))
                }
            } else {
                // 1. 在这里预处理渲染需要显示的对应的tabView
                if (isHasDc) {
                    tvAcCharge?.visibility = View.GONE
                    tvAcFastCharge?.visibility = View.GONE
                    tvDcCharge?.isSelected = true

                    val params = tvDcCharge?.layoutParams
                    if (params is LinearLayout.LayoutParams) {
                        tvDcCharge?.layoutParams = params
                    }
                } else if (isHasAcFast) {
                    tvAcCharge?.visibility = View.GONE
                    tvDcCharge?.visibility = View.GONE
                    tvAcFastCharge?.isSelected = true

                    val params = tvAcFastCharge?.layoutParams
                    if (params is LinearLayout.LayoutParams) {
                        tvAcFastCharge?.layoutParams = params
                    }
                } else {
                    tvAcFastCharge?.visibility = View.GONE
                    tvDcCharge?.visibility = View.GONE
                    tvAcCharge?.isSelected = true
                }
            }

            // 2. 初始化fragments
            val ctx = mContext
            // Pages are set up only when the context is a FragmentActivity; otherwise the pager is
            // left with whatever adapter it already had.
            if (ctx is FragmentActivity) {
                val fragmentManager = ctx.supportFragmentManager
                val vpLocal: ViewPager? = holder?.getView(R.id.vp_station_detail_overall) as ViewPager?
                // A rebound holder drops the listener of its earlier pages and types.
                vpLocal?.clearOnPageChangeListeners()
                // The listener captures this bind's fragments list, presence flags and tab views,
                // so the selection follows the pages of the latest bind.
                vpLocal?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        // Position 0 is DC in this case, so the fee view shows DC rules there and
                        // AC rules on the AC-fast and AC pages.
                        if (fragments.size == 3) {
                            tvAcCharge?.isSelected = position == 2
                            tvAcFastCharge?.isSelected = position == 1
                            tvDcCharge?.isSelected = position == 0
                            // 切换计费规则
                            chargeStationFeeRuleView?.changeChargeRuleView(if(position == 0) ChargeStationFeeRuleView.DC_TYPE else ChargeStationFeeRuleView.AC_TYPE)
                        } else {
                            // Only two-page layouts reach here; a single page changes nothing.
                            // With AC-fast and AC only, the fee view is left unchanged.
                            if (fragments.size == 2) {
                                if (isHasDc) {
                                    if (isHasAcFast) {
                                        tvAcFastCharge?.isSelected = position == 1
                                        tvDcCharge?.isSelected = position == 0
                                    } else {
                                        tvAcCharge?.isSelected = position == 1
                                        tvDcCharge?.isSelected = position == 0
                                    }
                                    // 切换计费规则
                                    chargeStationFeeRuleView?.changeChargeRuleView(if(position == 0) ChargeStationFeeRuleView.DC_TYPE else ChargeStationFeeRuleView.AC_TYPE)
                                } else if (isHasAcFast) {
                                    tvAcCharge?.isSelected = position == 1
                                    tvAcFastCharge?.isSelected = position == 0
                                }
                            }
                        }
                    }
                })
                // Set after the listener is added; TabPagerAdapter receives the fragments in tab
                // order together with the activity's fragment manager.
                vpLocal?.adapter = TabPagerAdapter(fragments, fragmentManager)
            }
        }

        /**
         * Every position except the header, matching getItemViewType.
         */
        override fun isForViewType(item: ChargeStationPileBean.RowsBean?, position: Int): Boolean {
            return position != 0
        }
    }
}
