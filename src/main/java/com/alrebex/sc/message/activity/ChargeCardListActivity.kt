/*
 * Shows coupon-like charge card lists in three pages with a styled tab strip: in use, used and
 * expired. initData fills the fragments list, and the adapter built in initContentView hands out
 * those fragments by position. setupWithViewPager then makes one tab per page, and each tab gets a
 * TextView from buildTab whose tag holds its index. The tab listener recolors those views and
 * tracks currentIndex, while the first fragment reports a count that is appended to the first
 * tab's title.
 */
package com.alrebex.sc.message.activity

import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alrebex.sc.message.R
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.view.tab.ScTabLayout
import kotlinx.android.synthetic.main.sc_message_activity_coupon.*
import com.alrebex.sc.ui.fragment.BaseUiFragment
import unnamed.BubbleActionHandler
import unnamed.ChargeCardList1Fragment
import unnamed.ChargeCardList2Fragment
import unnamed.ChargeCardList3Fragment
import unnamed.ChargeListFragment
import unnamed.DensityUtils

/**
 * 充电卡订单列表页
 */
class ChargeCardListActivity : BaseUiActivity() {

    // fragment 集合
    private val fragments = ArrayList<BaseUiFragment>()

    // tab 标题集合
    private val titles = arrayOf(
        R.string.sc_message_charge_status_in_use,
        R.string.sc_message_charge_status_used,
        R.string.sc_message_charge_status_expired
    )

    // 当前选择的 index
    private var currentIndex: Int = 0

    // 第一个 tab 的标题文案
    private var tab1Text: AppCompatTextView? = null

    override val layoutId: Int = R.layout.sc_message_activity_coupon

    override fun initData() {
        super.initData()
        // After recreation the pager shows its restored first page, so the count listener goes to it.
        val chargeCardFrag1 = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_coupon}:0")
                // If no fragment has that tag yet, a new instance is made; either way it ends up
                // at index 0, so the adapter returns it for position 0.
                as? ChargeCardList1Fragment ?: ChargeCardList1Fragment()
        chargeCardFrag1.setOnCountListener(object : ChargeListFragment.OnCountListener {
            override fun onCount(count: Int?) {
                // A null or zero count leaves the title unchanged; a count of 3 gives the first
                // title followed by sc_message_coupon_not_used_title formatted with "3". tab1Text
                // stays null until initContentView builds the tabs, so a count reported before
                // that is dropped.
                if ((count ?: 0) > 0) {
                    tab1Text?.setText(StringBuilder().append(resources.getString(titles[0]))
                        .append(resources.getString(R.string.sc_message_coupon_not_used_title,
                            count?.toString())).toString())
                }
            }
        })
        // This order sets the page order and must match titles, since the tab loop pairs tab i
        // with titles[i].
        fragments.add(chargeCardFrag1)
        fragments.add(ChargeCardList2Fragment())
        fragments.add(ChargeCardList3Fragment())
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_message_charge_list_title)
        setHeadRightText(R.string.sc_message_coupon_use_rule_title)
        vp_coupon.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // FragmentPagerAdapter calls this only when no fragment is attached yet under that
            // position's tag.
            override fun getItem(i: Int): Fragment {
                return fragments[i]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // 初始化 tab 的数量、状态、标题
        tl_coupon.setupWithViewPager(vp_coupon)
        tl_coupon.addOnTabSelectedListener(tabSelectedListener)
        // Each tab gets a custom TextView, and the first one is kept so the count listener can
        // rewrite it; a missing tab is skipped by the safe call.
        for (i in titles.indices) {
            val tab: ScTabLayout.Tab? = tl_coupon.getTabAt(i)
            val textView = buildTab(i)
            if (i == 0) {
                tab1Text = textView
            }
            tab?.setCustomView(textView)
        }
        // 自定义 tab 的 UI
        tl_coupon.setSelectedTabIndicatorHeight(DensityUtils.dp2px(this, 4F))
        tl_coupon.setSelectedTabIndicatorColor(resources.getColor(R.color.sc_ui_color_title_text))
        tl_coupon.setSelectedTabIndicatorWidth(DensityUtils.dp2px(this, 24F))
        // The cast expects child 0 of tl_coupon to be a LinearLayout and throws otherwise;
        // SHOW_DIVIDER_MIDDLE draws the line only between tabs, inset 40 pixels at both ends.
        val slidingTabIndic = tl_coupon.getChildAt(0) as LinearLayout
        slidingTabIndic.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        slidingTabIndic.setDividerDrawable(resources.getDrawable(
            R.drawable.sc_message_coupon_tab_center_line))
        slidingTabIndic.setDividerPadding(40)
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never destroys a page's view.
        vp_coupon.setOffscreenPageLimit(2)
    }

    /**
     * 生成 tab 的 UI
     */
    private fun buildTab(position: Int): AppCompatTextView {
        val view = AppCompatTextView(this)
        val params = RelativeLayout.LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.sc_message_coupon_tab_width),
            resources.getDimensionPixelOffset(R.dimen.sc_message_coupon_tab_height))
        view.layoutParams = params
        view.gravity = Gravity.CENTER
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
        view.setText(titles[position])
        // onTabSelected reads this tag back; tab 0 starts in the selected color, matching
        // currentIndex = 0.
        view.tag = position
        resetTextColor(view, position == 0)
        return view
    }

    private fun resetTextColor(textView: AppCompatTextView, isSelected: Boolean) {
        textView.setTextColor(resources.getColor(if (isSelected) R.color.sc_ui_color_title_text
        else R.color.sc_ui_color_sub_title_text))
    }

    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }

        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            val tv = tab.getCustomView() as AppCompatTextView
            tv.isSelected = false
            resetTextColor(tv, false)
        }

        override fun onTabSelected(tab: ScTabLayout.Tab) {
            val tv = tab.getCustomView() as AppCompatTextView
            val index = tv.tag as Int
            // Reselecting the index already in currentIndex does nothing; at startup this skips
            // tab 0, which buildTab has already colored.
            if (index == currentIndex) return
            tv.isSelected = true
            resetTextColor(tv, true)
            currentIndex = index
        }
    }

    /**
     * 点击充电卡使用规则
     */
    override fun onHeadRightClicked() {
        super.onHeadRightClicked()
        BubbleActionHandler.openUrl(this, EnvConfig.MOBILE_URL + "ElectricCardUsageRules.html")
    }
}
