/*
 * Displays charging rules in a tabbed pager, with one page per rule list passed in the launching
 * intent. gotoActivity packs up to two lists into intent extras, and initData turns each extra
 * that is present into a ChargeRuleFragment, rules first and exchange rules second.
 * initContentView binds those fragments to the ViewPager, links the tab layout and replaces each
 * tab with a text view whose selected state the listener toggles. When only one list arrives, the
 * tab bar is hidden.
 */
package com.alrebex.sc.stationmap.activity

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import unnamed.ChargeRuleFragment
import com.alrebex.sc.ui.activity.BaseUiActivity
import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.alrebex.sc.ui.view.tab.ScTabLayout
import java.io.Serializable

/**
 * 收费规则界面，如果需要供其他场景使用，需要提为公共界面，而非站图内的内部界面
 */
internal class ChargingRuleActivity : BaseUiActivity() {

    /**
     * Pages in display order, filled by initData and read by the pager adapter, so they must be
     * added before the adapter is first queried.
     */
    private val fragments = ArrayList<BaseUiFragment>()

    private val titles = arrayOf(
        R.string.sc_station_map_station_list_filter_charge_type_0,
        R.string.sc_station_map_station_list_filter_charge_type_1
    )

    private var currentIndex: Int = 0

    override val layoutId: Int = R.layout.sc_station_detail_activity_charging_rule

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_detail_pile_dialog_title)
        // one page per rule list
        findViewById<ViewPager>(R.id.vp_charging_rule).adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment = fragments[position]
                override fun getCount(): Int = fragments.size
            }
        findViewById<ScTabLayout>(R.id.tl_charging_rule).setupWithViewPager(findViewById<ViewPager>(R.id.vp_charging_rule))
        findViewById<ScTabLayout>(R.id.tl_charging_rule).addOnTabSelectedListener(tabSelectedListener)
        // The loop runs over both titles, and getTabAt yields null when fewer pages exist, so the
        // safe call skips that tab.
        for (index in titles.indices) {
            val tab = findViewById<ScTabLayout>(R.id.tl_charging_rule).getTabAt(index)
            tab?.setCustomView(buildTab(index))
        }
        // The sliding indicator is made transparent, so selection shows only through each custom
        // tab's selected state.
        findViewById<ScTabLayout>(R.id.tl_charging_rule).setSelectedTabIndicatorColor(
            resources.getColor(R.color.sc_station_map_transparent)
        )
        findViewById<ViewPager>(R.id.vp_charging_rule).offscreenPageLimit = 2
        // For example, given rules with null or empty exchange rules, there is one fragment and
        // the tab bar is hidden.
        if (fragments.size == 1) {
            findViewById<ScTabLayout>(R.id.tl_charging_rule).visibility = View.GONE
        }
    }

    private fun buildTab(index: Int) = AppCompatTextView(this).apply {
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            this@ChargingRuleActivity.resources.getDimensionPixelOffset(R.dimen.sc_ui_dimen_45dp)
        )
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        setText(titles[index])
        // The tag carries the position that onTabSelected reads back to compare with currentIndex.
        tag = index
        setBackgroundResource(R.drawable.sc_station_pile_list_head_6dp)
        // A colour state list, so the text colour follows the isSelected flag that the listener
        // sets.
        setTextColor(this@ChargingRuleActivity.resources.getColorStateList(R.color.sc_station_icon_pile_head_title))
    }

    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            (tab.customView as AppCompatTextView).isSelected = false
        }

        override fun onTabSelected(tab: ScTabLayout.Tab) {
            val tabTextView = tab.customView as AppCompatTextView
            val index = tabTextView.tag as Int
            // Selecting the tab already recorded as current returns early, and no view state is
            // touched.
            if (index == currentIndex) return
            tabTextView.isSelected = true
            currentIndex = index
        }

        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }
    }

    override fun initData() {
        super.initData()
        // Each extra that is present adds one page, and the order of these two blocks sets the
        // page order to match the titles array.
        intent?.getSerializableExtra(KEY_RULES)?.run {
            @Suppress("UNCHECKED_CAST")
            fragments.add(ChargeRuleFragment.newInstance(this as List<ChargeRulesBean>))
        }
        intent?.getSerializableExtra(KEY_EXCHANGE_RULES)?.run {
            @Suppress("UNCHECKED_CAST")
            fragments.add(ChargeRuleFragment.newInstance(this as List<ChargeRulesBean>))
        }
    }

    companion object {

        const val KEY_RULES = "key_rules"

        const val KEY_EXCHANGE_RULES = "key_exchange_rules"

        fun gotoActivity(
            context: Context,
            rules: List<ChargeRulesBean>?,
            exchangeRules: List<ChargeRulesBean>?
        ) {
            val intent = Intent(context, ChargingRuleActivity::class.java)
            // Rules are attached whenever they are non-null, even when empty, so an empty list
            // still produces a page.
            rules?.run { intent.putExtra(KEY_RULES, rules as Serializable) }
            exchangeRules?.run {
                // Exchange rules are attached only when non-empty, so an empty exchange list adds
                // no page.
                if (size > 0) {
                    intent.putExtra(KEY_EXCHANGE_RULES, exchangeRules as Serializable)
                }
            }
            context.startActivity(intent)
        }
    }
}
