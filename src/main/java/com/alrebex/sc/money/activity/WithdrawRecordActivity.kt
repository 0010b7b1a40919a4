/*
 * Shows withdrawal records as three pages (success, ongoing, fail) in a view pager bound to a
 * custom tab strip. initData fills the fragment list, and the pager adapter reads that list, so it
 * must be filled before the pager asks for pages. Each tab gets a custom text view tagged with its
 * index. The tab listener uses that tag and currentIndex to switch the highlight colour between
 * tabs.
 */
package com.alrebex.sc.money.activity

import com.alrebex.sc.ui.fragment.BaseUiFragment
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alrebex.sc.money.R
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.tab.ScTabLayout
import kotlinx.android.synthetic.main.sc_money_withdraw_record_activity.*

class WithdrawRecordActivity : BaseUiActivity() {

    override fun onHeadRightClicked() {
        // Opens the earnings list from the header's right-hand action, passing this activity and
        // 2.
        unnamed.MoneyRouter.toEarningsList(this, 2)
    }

    override fun initData() {
        super.initData()
        // The order of these fragments has to match the order of titles, because tab i shows
        // titles[i] over page i.
        fragments.add(unnamed.WithDrawSuccessFragment())
        fragments.add(unnamed.WithDrawOngoingFragment())
        fragments.add(unnamed.WithDrawFailFragment())

    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_withdraw_record_title)
        setHeadRightText(R.string.sc_money_earnings_expire_title)
        // The page count comes from fragments.size, so the tab strip gets one tab per fragment
        // once it is bound below.
        vp_withdraw_record.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }
        tl_withdraw_record.setupWithViewPager(vp_withdraw_record)
        tl_withdraw_record.addOnTabSelectedListener(tabSelectedListener)
        // getTabAt returns null for an index with no tab, and the safe call then leaves that tab
        // without a custom view instead of crashing.
        for (i in titles.indices) {
            val tab = tl_withdraw_record.getTabAt(i)
            val tabView = buildTab(i)
            tab?.setCustomView(tabView)
        }

        // dp2px turns the 3dp indicator height and the 42dp indicator width into pixels for this
        // screen's density.
        tl_withdraw_record.setSelectedTabIndicatorHeight(unnamed.DensityUtils.dp2px(this, 3F))
        tl_withdraw_record.setSelectedTabIndicatorColor(resources.getColor(R.color.sc_money_color_4187ff))
        tl_withdraw_record.setSelectedTabIndicatorWidth(unnamed.DensityUtils.dp2px(this, 42F))

        // The tab strip is the first child; draw dividers between the tabs
        (tl_withdraw_record.getChildAt(0) as android.widget.LinearLayout).showDividers = android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE
        (tl_withdraw_record.getChildAt(0) as android.widget.LinearLayout).dividerDrawable = resources.getDrawable(R.drawable.sc_message_withdraw_tab_center_line)
        (tl_withdraw_record.getChildAt(0) as android.widget.LinearLayout).dividerPadding = 40
        // With three pages, a limit of 2 keeps every page alive from any position. For example, on
        // page 0 both page 1 and page 2 stay in memory, so switching tabs does not rebuild a
        // fragment.
        vp_withdraw_record.offscreenPageLimit = 2;
    }

    // Builds a centred, bold, 14sp label for one tab. The position is stored in the view's tag for
    // onTabSelected to read. Only position 0 starts in the highlight colour, which matches the
    // starting value of currentIndex.
    private fun buildTab(position: Int): AppCompatTextView {
        val tView = AppCompatTextView(this)
        val params = RelativeLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.sc_ui_dimen_90dp),
                resources.getDimensionPixelOffset(R.dimen.sc_ui_dimen_42dp))
        tView.layoutParams = params
        tView.gravity = Gravity.CENTER
        tView.paint.isFakeBoldText=true;
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        tView.setText(titles[position])
        tView.tag = position
        resetTextColor(tView, position == 0)
        return tView
    }

    // When b is true the label gets the highlight colour; otherwise it gets the normal text
    // colour.
    private fun resetTextColor(tView: AppCompatTextView, b: Boolean) {
        tView.setTextColor(
                resources.getColor(
                        if (b)
                            R.color.sc_money_color_1269ff
                        else
                            R.color.sc_money_color_5a6b80))
    }

    // Reselecting the current tab does nothing. Unselecting always greys the label. Selecting
    // highlights the label only when its tag differs from currentIndex.
    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }

        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            val tabItem = tab.customView as AppCompatTextView
            tabItem.isSelected = false
            resetTextColor(tabItem, false)
        }

        override fun onTabSelected(tab: ScTabLayout.Tab) {
            val tabItem = tab.customView as AppCompatTextView
            val currentPosition = tabItem.tag as Int
            // If the tab is already the current one, for example tab 0 while currentIndex is still
            // 0, it is left alone because buildTab has already coloured it.
            if (currentPosition == currentIndex) {
                return
            }
            tabItem.isSelected = true
            resetTextColor(tabItem, true)
            currentIndex = currentPosition
        }
    }

    // Index of the highlighted tab; it starts at 0 to match buildTab.
    private var currentIndex = 0

    override val layoutId = R.layout.sc_money_withdraw_record_activity

    private val fragments: MutableList<BaseUiFragment> = ArrayList<BaseUiFragment>()

    private val titles: Array<Int> = arrayOf(
            R.string.sc_money_withdraw_success,
            R.string.sc_money_withdraw_ongoing,
            R.string.sc_money_withdraw_fail
    )

}
