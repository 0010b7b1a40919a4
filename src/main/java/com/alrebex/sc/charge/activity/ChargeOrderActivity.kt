/*
 * Shows charge orders in four list fragments on a ViewPager with tabs, plus header buttons for a
 * filter panel and a service call. initData builds the fragments before initContentView wires the
 * pager, the custom tab views and the filter view, then asks the presenter for operators, which
 * reach the filter through onQueryOperatorListSuccess. The filter reports back through
 * onFilterOrder, which stores dates, operators and picker indices, recolors the filter text, marks
 * all four lists changed and refreshes the one chosen by currentIndex. isBackMain, injected from
 * the intent, sends back navigation to the main page.
 */
package com.alrebex.sc.charge.activity

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOperatorBean
import com.alrebex.sc.charge.view.ChargeOrderFilterView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog.ButtonCallback
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.view.tab.ScTabLayout

import kotlinx.android.synthetic.main.sc_charge_activity_order.*

import unnamed.AbstractChargeOrderListFragment
import com.alrebex.sc.ui.fragment.BaseUiFragment
import unnamed.ChargeOrderContract
import unnamed.ChargeOrderList1Fragment
import unnamed.ChargeOrderList2Fragment
import unnamed.ChargeOrderList3Fragment
import unnamed.ChargeOrderList4Fragment
import unnamed.ChargeOrderPresenter
import unnamed.DensityUtils
import unnamed.PhoneUtils
import unnamed.ProviderManager

class ChargeOrderActivity : BaseMvpActivity<ChargeOrderPresenter, ChargeOrderContract.View>(), View.OnClickListener,
    ChargeOrderFilterView.IChargeOrderFilterListener, ChargeOrderContract.View {

    override val layoutId: Int = R.layout.sc_charge_activity_order

    /**
     * Typed handles used by onFilterOrder and getSelectFragment; instantiateItem may replace them
     * with restored instances.
     */
    private var fragment1: AbstractChargeOrderListFragment? = null
    private var fragment2: AbstractChargeOrderListFragment? = null
    private var fragment3: AbstractChargeOrderListFragment? = null
    private var fragment4: AbstractChargeOrderListFragment? = null

    // When set, leaving this screen goes back to the main page
    @JvmField
    @Autowired(name = "param_back_main")
    var isBackMain = false

    /**
     * Null means no start date was chosen; the value is handed back to the filter's show so it
     * reopens with the last choice.
     */
    var startDate: String? = null

    var endDate: String? = null

    /**
     * These picker indices are only stored and passed back to show; onFilterReset sets all four to
     * null.
     */
    private var startMonthIndex: Int? = null

    private var startYearIndex: Int? = null

    private var endMonthIndex: Int? = null

    private var endYearIndex: Int? = null

    /**
     * Mutated in place (clear, addAll) by onFilterOrder and onFilterReset rather than reassigned,
     * so the instance given to show stays the same.
     */
    var operatorList = ArrayList<String>()

    // 筛选
    private var tvFilter: TextView? = null
    private var tab1Text: AppCompatTextView? = null

    /**
     * Backing list for the pager adapter; the item at index i is page and tab i.
     */
    private val fragments = mutableListOf<BaseUiFragment>()
    /**
     * One title per tab; the loop in initContentView sets one custom tab view per entry, so its
     * order must match fragments.
     */
    private val titles = arrayOf(
        R.string.sc_charge_order_tab_0,
        R.string.sc_charge_order_tab_1,
        R.string.sc_charge_order_tab_2,
        R.string.sc_charge_order_tab_3
    )

    /**
     * Starts at 0 to match tab 0, which createTab colors as selected.
     */
    private var currentIndex = 0

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    override fun initData() {
        super.initData()
        // Adding order fixes pages 0 to 3 and must follow titles.
        fragments.add(ChargeOrderList1Fragment().also { fragment1 = it })
        fragments.add(ChargeOrderList2Fragment().also { fragment2 = it })
        fragments.add(ChargeOrderList3Fragment().also { fragment3 = it })
        fragments.add(ChargeOrderList4Fragment().also { fragment4 = it })
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_charge_order_list_title)

        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.sc_charge_order_list_header_action, null, false)
        setHeaderView(headerView)

        tvFilter = headerView.findViewById(R.id.tv_charge_order_list_filter)
        tvFilter?.setOnClickListener(this)
        headerView.findViewById<ImageView>(R.id.iv_charge_order_list_service).setOnClickListener(this)

        // The filter view gets its fragment manager and callback target before it can be shown.
        v_order_filter?.fragmentManager = supportFragmentManager
        v_order_filter?.listener = this

        vp_charge_order.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            // After recreation the pager hands back the restored fragments, so the references follow them.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // super returns the fragment already held by the FragmentManager when one exists,
                // otherwise the one from getItem.
                val item = super.instantiateItem(container, position)
                (item as? BaseUiFragment)?.let { fragments[position] = it }
                val list = item as? AbstractChargeOrderListFragment
                when (position) {
                    // A page that is not a list fragment keeps the earlier reference.
                    0 -> fragment1 = list ?: fragment1
                    1 -> fragment2 = list ?: fragment2
                    2 -> fragment3 = list ?: fragment3
                    3 -> fragment4 = list ?: fragment4
                }
                return item
            }
        }
        // Tabs are created from the pager's pages here, so getTabAt in the loop below depends on
        // this call coming first.
        tl_charge_order.setupWithViewPager(vp_charge_order)
        tl_charge_order.addOnTabSelectedListener(tabSelectedListener)

        titles.forEachIndexed { index, _ ->
            val customItemView = tl_charge_order.getTabAt(index)
            val tabTv = createTab(index)
            if (index == 0) {
                tab1Text = tabTv
            }
            customItemView?.setCustomView(tabTv)
        }
        // Indicator height and width are given in dp and converted to pixels.
        tl_charge_order.setSelectedTabIndicatorHeight(DensityUtils.dp2px(this, 4f))
        tl_charge_order.setSelectedTabIndicatorColor(resources.getColor(R.color.sc_ui_color_title_text))
        tl_charge_order.setSelectedTabIndicatorWidth(DensityUtils.dp2px(this, 24f))
        (tl_charge_order.getChildAt(0) as LinearLayout).apply {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = resources.getDrawable(R.drawable.sc_charge_order_tab_center_line)
            // This value is in raw pixels, not dp.
            dividerPadding = 40
        }
        // With a limit of 3, every one of the four pages stays created next to the current one.
        vp_charge_order.offscreenPageLimit = 3

        // The result comes back through onQueryOperatorListSuccess.
        mPresenter?.queryOperatorList()
    }

    override fun initPresenter(): ChargeOrderPresenter {
        return ChargeOrderPresenter()
    }

    /**
     * The tag stores the tab index, which onTabSelected reads back with a cast to Int.
     */
    private fun createTab(index: Int): AppCompatTextView {
        return AppCompatTextView(this@ChargeOrderActivity).apply {
            layoutParams =
                RelativeLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.sc_charge_order_tab_width),
                    resources.getDimensionPixelOffset(R.dimen.sc_charge_order_tab_height))
            gravity = Gravity.CENTER
            textSize = 17f
            setText(titles[index])
            tag = index
            resetTextColor(this, index == 0)
        }
    }

    private fun resetTextColor(view: AppCompatTextView, isSelected: Boolean) {
        view.setTextColor(
            resources.getColor(
                if (isSelected) R.color.sc_ui_color_title_text else R.color.sc_ui_color_sub_title_text
            )
        )
    }

    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        // Returns early when the index equals currentIndex; at startup tab 0 matches index 0, and
        // its color was already set by createTab.
        override fun onTabSelected(tab: ScTabLayout.Tab) {
            with(tab.customView as AppCompatTextView) {
                val index = tag as Int
                if (index == currentIndex) {
                    return
                }
                isSelected = true
                resetTextColor(this, true)
                currentIndex = index
            }
        }

        // currentIndex is not touched here; the next tab's onTabSelected updates it.
        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            with(tab.customView as AppCompatTextView) {
                isSelected = false
                resetTextColor(this, false)
            }
        }

        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }
    }

    /**
     * If appProvider is null, no main page is started and the activity still finishes.
     */
    override fun onHeadLeftClicked() {
        if (isBackMain) {
            ProviderManager.getInstance().appProvider?.startMain(this)
            finishAfterTransition()
        } else {
            super.onHeadLeftClicked()
        }
    }

    /**
     * Same route as the header's left button, so the system back key and the header agree.
     */
    override fun onBackPressed() {
        if (isBackMain) {
            ProviderManager.getInstance().appProvider?.startMain(this)
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_charge_order_list_service -> {
                // Goes through the call-permission check instead of dialing directly.
                requestCallPermissionWithPermissionCheck()
            }
            R.id.tv_charge_order_list_filter -> {
                v_order_filter?.let {
                    // Opens only from the hidden state; tapping again while the panel is visible
                    // does nothing here.
                    if (it.visibility == View.GONE) {
                        it.visibility = View.VISIBLE
                        v_order_filter?.show(
                            startDate,
                            endDate,
                            operatorList,
                            startMonthIndex,
                            startYearIndex,
                            endMonthIndex,
                            endYearIndex
                        )
                    }
                }
            }
        }
    }

    /**
     * The list, null included, goes to the filter view unchanged.
     */
    override fun onQueryOperatorListSuccess(list: List<ChargeOperatorBean>?) {
        v_order_filter?.refreshData(list)
    }

    /**
     * Each value from the filter is stored so the next show call restores the same selection.
     */
    override fun onFilterOrder(
        startTime: String?,
        endTime: String?,
        operatorList: ArrayList<String>?,
        startMonthIndex: Int?,
        startYearIndex: Int?,
        endMonthIndex: Int?,
        endYearIndex: Int?
    ) {
        // "-" stands for a date that was not chosen
        if (startTime != "-") {
            // For example, startTime "-" stores null, which later counts as no start date.
            startDate = startTime
        } else {
            startDate = null
        }
        if (endTime != "-") {
            endDate = endTime
        } else {
            endDate = null
        }
        // A null operatorList from the filter leaves the stored list empty.
        this.operatorList.clear()
        this.operatorList.addAll(operatorList ?: arrayListOf())
        this.startMonthIndex = startMonthIndex
        this.endMonthIndex = endMonthIndex
        this.startYearIndex = startYearIndex
        this.endYearIndex = endYearIndex

        // With both dates null or empty and no operators, the filter text returns to the title
        // color; any date or operator turns it to colorPrimary.
        val isEmptyFilter = startDate.isNullOrEmpty() && endDate.isNullOrEmpty() &&
                this.operatorList.isEmpty()
        if (isEmptyFilter) {
            tvFilter?.setTextColor(resources.getColor(R.color.sc_ui_color_title_text))
        } else {
            tvFilter?.setTextColor(resources.getColor(R.color.colorPrimary))
        }
        // Every list is flagged, but only the visible one is refreshed right away.
        fragment1?.changeData = true
        fragment2?.changeData = true
        fragment3?.changeData = true
        fragment4?.changeData = true
        getSelectFragment()?.refreshDataIfChanged()
    }

    /**
     * currentIndex values outside 0 to 3 give null, so no refresh happens.
     */
    private fun getSelectFragment(): AbstractChargeOrderListFragment? {
        return when (currentIndex) {
            0 -> {
                fragment1
            }
            1 -> {
                fragment2
            }
            2 -> {
                fragment3
            }
            3 -> {
                fragment4
            }
            else -> {
                null
            }
        }
    }

    /**
     * Clears only the stored selection; the filter text color and fragment flags are left as they
     * are.
     */
    override fun onFilterReset() {
        startDate = null
        endDate = null
        startMonthIndex = null
        endMonthIndex = null
        startYearIndex = null
        endYearIndex = null
        operatorList.clear()
    }

    fun showServiceDialog() {
        // Returns without a dialog once the activity is finishing.
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance().setShowCancelBtn(true)
            .setConfirmStr(getString(R.string.sc_ui_common_call))
            .setContentStr("400-000-0000")
            .setTitleStr(getString(R.string.sc_charge_service_tel))
            .setButtonCallback(object : ButtonCallback {
                override fun onButtonClick(which: Int) {
                    // Only button 0 dials; any other button just lets the dialog close.
                    if (which == 0) {
                        PhoneUtils.callPhone(
                            this@ChargeOrderActivity,
                            "400-000-0000"
                        )
                    }
                }
            })
            .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * The refusal handlers below both show the same permission toast.
     */
    fun callPermissionDeny() {
        showToast(R.string.sc_ui_call_phone_permission_tips)
    }

    fun neverCallPermission() {
        showToast(R.string.sc_ui_call_phone_permission_tips)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // After super, the result goes to the two-argument overload.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
