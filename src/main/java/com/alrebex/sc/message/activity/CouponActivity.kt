/*
 * Lists coupons in three pages (not used, used, expired) under a customized tab strip that shares
 * its layout with the charge card list. The fragments list is built in initData and served by
 * position to the pager adapter that initContentView installs. setupWithViewPager creates the
 * tabs, each given a TextView from buildTab tagged with its index. The tab listener swaps text
 * colors and keeps currentIndex, and the first list fragment reports a count that is added to its
 * tab title.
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
import unnamed.CouponList1Fragment
import unnamed.CouponList2Fragment
import unnamed.CouponListFragment
import unnamed.DensityUtils
import unnamed.CouponList3Fragment

/**
 * 优惠券列表页
 */
class CouponActivity : BaseUiActivity() {

    // fragment 集合
    private val fragments = ArrayList<BaseUiFragment>()

    // tab 标题集合
    private val titles = arrayOf(
        R.string.sc_message_coupon_status_not_used,
        R.string.sc_message_coupon_status_used,
        R.string.sc_message_coupon_status_expired
    )

    // 当前选择的 index
    private var currentIndex: Int = 0

    // 第一个 tab(未使用)的标题文案
    private var tab1Text: AppCompatTextView? = null

    override val layoutId: Int = R.layout.sc_message_activity_coupon

    override fun initData() {
        super.initData()
        // After recreation the pager shows its restored first page, so the count listener goes to it.
        val couponFrag1 = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_coupon}:0")
                // The tag matches the name FragmentPagerAdapter gives the fragment at position 0;
                // when none exists, a fresh instance is used instead.
                as? CouponList1Fragment ?: CouponList1Fragment()
        couponFrag1.setOnCountListener(object : CouponListFragment.OnCountListener {
            override fun onCount(count: Int?) {
                // Only a positive count changes the title; for a count of 5 the text becomes the
                // not-used title plus sc_message_coupon_not_used_title formatted with "5". If the
                // tabs are not built yet, tab1Text is null and the update is skipped.
                if ((count ?: 0) > 0) {
                    tab1Text?.setText(StringBuilder().append(resources.getString(titles[0]))
                        .append(resources.getString(R.string.sc_message_coupon_not_used_title,
                            count?.toString())).toString())
                }
            }
        })
        // Page order comes from this list and has to follow titles, because tab i is labeled with
        // titles[i].
        fragments.add(couponFrag1)
        fragments.add(CouponList2Fragment())
        fragments.add(CouponList3Fragment())
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_message_coupon_title)
        setHeadRightText(R.string.sc_message_coupon_use_rule_title)
        vp_coupon.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // getItem runs only for a position whose fragment is not already attached, so these
            // instances are reused otherwise.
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
        // Replaces each tab's content with a custom TextView and keeps the first so the count
        // listener can change its text.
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
        // Child 0 must be a LinearLayout or the cast throws; dividers appear only between tabs,
        // padded 40 pixels at both ends.
        val slidingTabIndic = tl_coupon.getChildAt(0) as LinearLayout
        slidingTabIndic.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        slidingTabIndic.setDividerDrawable(resources.getDrawable(
            R.drawable.sc_message_coupon_tab_center_line))
        slidingTabIndic.setDividerPadding(40)
        // A limit of 2 around the current page covers all three pages, so none of them is torn
        // down on switching.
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
        // The tag is the index read back in onTabSelected; only position 0 starts in the selected
        // color.
        view.tag = position
        resetTextColor(view, position == 0)
        return view
    }

    private fun resetTextColor(textView: AppCompatTextView, isSelected: Boolean) {
        textView.setTextColor(resources.getColor(if (isSelected) R.color.sc_ui_color_title_text else R.color.sc_ui_color_sub_title_text))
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
            // Selecting the tab already stored in currentIndex is skipped; on startup that is tab
            // 0, whose color buildTab has set.
            if (index == currentIndex) return
            tv.isSelected = true
            resetTextColor(tv, true)
            currentIndex = index
        }
    }

    /**
     * 点击优惠券使用规则
     */
    override fun onHeadRightClicked() {
        super.onHeadRightClicked()
        // The rules page address is the EnvConfig mobile base URL followed by a fixed page name.
        BubbleActionHandler.openUrl(this, EnvConfig.MOBILE_URL + "VoucherRules.html")
    }
}
