/*
 * Shows a station's charging piles in three swipeable pages (DC, fast AC and AC), each headed by a
 * custom tab with its total and idle pile counts. The count fields are filled from intent extras
 * by the injector class. initData builds the fragment list, and initContentView uses it to wire up
 * the pager, tab layout and custom tab views. The tab listener then keeps a selected flag on each
 * tab view.
 */
package com.alrebex.sc.stationmap.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.alrebex.sc.ui.view.tab.ScTabLayout
import unnamed.PileACFastListFragment
import unnamed.PileACListFragment
import unnamed.PileDCListFragment

class StationPileListActivity : BaseUiActivity() {

    /**
     * Public JVM fields so the injector can assign them directly; counts are nullable and shown as
     * 0 when null.
     */
    @JvmField
    var stationUuid: String? = null

    @JvmField
    var dcCount: Int? = 0

    @JvmField
    var dcIdleCount: Int? = 0

    @JvmField
    var acCount: Int? = 0

    @JvmField
    var acIdleCount: Int? = 0

    @JvmField
    var acFastCount: Int? = 0

    @JvmField
    var acFastIdleCount: Int? = 0


    override val layoutId: Int =
        R.layout.sc_station_activity_pile_list


    /**
     * Position of the tab last marked selected, compared with a tab view's Int tag.
     */
    private var currentIndex = 0
    /**
     * List order sets the page order and must match buildTab's positions: 0 is DC, 1 is fast AC,
     * anything else is AC.
     */
    private val fragments = mutableListOf<BaseUiFragment>()

    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: ScTabLayout.Tab) {
            val tabView = tab.customView as View
            // buildTab stores the position as the tag, so this cast throws for a tab whose custom
            // view did not come from buildTab.
            val position = tabView.tag as Int
            if (position == currentIndex) {
                return
            }
            tabView.isSelected = true
            currentIndex = position
        }

        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            val tabView = tab.customView as View
            tabView.isSelected = false
        }

        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }
    }

    override fun initData() {
        super.initData()

        // The adapter and the tab loop both read this list, so it must be filled before
        // initContentView runs.
        fragments.add(PileDCListFragment())
        fragments.add(PileACFastListFragment())
        fragments.add(PileACListFragment())
    }

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_station_pile_list_title)

        // Pages come straight from the shared fragments list, so getItem returns the same instance
        // each time and getCount follows the list size.
        findViewById<ViewPager>(R.id.vp_pile_list).adapter =
            object : androidx.fragment.app.FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }

        findViewById<ScTabLayout>(R.id.tl_pile_list).setupWithViewPager(findViewById<ViewPager>(R.id.vp_pile_list))
        findViewById<ScTabLayout>(R.id.tl_pile_list).addOnTabSelectedListener(tabSelectedListener)
        // A null result from getTabAt is skipped by the safe call.
        for (i in fragments.indices) {
            findViewById<ScTabLayout>(R.id.tl_pile_list).getTabAt(i)?.setCustomView(buildTab(i))
        }

        // A transparent colour hides the selection indicator, leaving the tab views' selected
        // state to show the choice.
        findViewById<ScTabLayout>(R.id.tl_pile_list).setSelectedTabIndicatorColor(
            resources.getColor(
                R.color.sc_station_map_transparent
            )
        )

        // Size minus one keeps every other page alive: with three fragments the limit is 2, so no
        // page is dropped while swiping.
        findViewById<ViewPager>(R.id.vp_pile_list).offscreenPageLimit = fragments.size - 1
    }

    /**
     * Inflates one header tab for a page, fills in its label, icon and counts, and tags it with
     * the position for the listener.
     */
    private fun buildTab(position: Int): View {
        val tabView =
            LayoutInflater.from(this).inflate(R.layout.sc_station_layout_pile_list_head, null)
        val tvType = tabView.findViewById<TextView>(R.id.tv_pile_item_type)
        val tvCount = tabView.findViewById<TextView>(R.id.tv_pile_item_count)
        val tvIdleCount = tabView.findViewById<TextView>(R.id.tv_pile_item_count_idle)
        when (position) {
            0 -> {
                tvType.text = getString(R.string.sc_station_detail_near_detail_dc_title)
                tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sc_station_icon_pile_fast_left_d,
                    0,
                    0,
                    0
                )
                // The idle count is shown as a bare number, and the total goes through a format
                // string: dcCount 5 is formatted as 5, and null as 0.
                tvIdleCount.text = (dcIdleCount ?: 0).toString()
                tvCount.text =
                    getString(R.string.sc_station_detail_charge_num, dcCount ?: 0)
            }
            1 -> {
                tvType.text = getString(R.string.sc_station_detail_near_detail_ac_fast)
                tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sc_station_icon_pile_fast_left_d,
                    0,
                    0,
                    0
                )
                tvIdleCount.text = (acFastIdleCount ?: 0).toString()
                tvCount.text =
                    getString(R.string.sc_station_detail_charge_num, acFastCount ?: 0)
            }
            else -> {
                // Every position other than 0 and 1 gets the slow AC label, icon and counts.
                tvType.text = getString(R.string.sc_station_detail_near_detail_ac_title)
                tvType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.sc_station_icon_pile_slow_left_d,
                    0,
                    0,
                    0)
                tvIdleCount.text = (acIdleCount ?: 0).toString()
                tvCount.text =
                    getString(R.string.sc_station_detail_charge_num, acCount ?: 0)
            }
        }
        tabView.tag = position
        return tabView
    }

    private fun setSpannableString(idleNum: String, otherInfo: String, pileCount: TextView) {
        val spannableString = SpannableString(idleNum.toString() + otherInfo)
        val span =
            ForegroundColorSpan(resources.getColor(R.color.colorPrimary))
        spannableString.setSpan(span, 0, idleNum.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        pileCount.text = spannableString
    }
}
