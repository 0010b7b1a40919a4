/*
 * Hosts two error-correction pages, station info and operate info, in a swipeable pager under a
 * custom-styled tab strip, and hands a picked image file to whichever page is current. initData
 * builds or reuses the two fragments and fills the fragments list, which the pager adapter set up
 * in initContentView reads, so the list must be filled before the adapter is queried. The tab
 * listener keeps currentIndex in step with the selected tab. That index is saved and restored
 * across recreation and decides in handleFilePathCallback which fragment receives the file.
 */
package com.alrebex.sc.stationmap.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ErrorCorrectionBean
import unnamed.ErrorCorrectionContract
import unnamed.AbsErrorCorrectionFragment
import com.alrebex.sc.stationmap.fragment.ErrorCorrection4OperateFragment
import unnamed.ErrorCorrectionPresenter
import com.alrebex.sc.ui.activity.BaseImageSelectorActivity
import com.alrebex.sc.ui.fragment.BaseUiFragment
import com.alrebex.sc.ui.view.tab.ScTabLayout
import unnamed.DensityUtils
import unnamed.ErrorCorrection4StationFragment
import java.io.File
import java.util.ArrayList

class ErrorCorrectionActivity : BaseImageSelectorActivity<ErrorCorrectionPresenter, ErrorCorrectionContract.View>(), ErrorCorrectionContract.View, OnErrorCorrectionListener {

    /**
     * Set from the launching intent by the ARouter injector and copied into both fragments in
     * initData.
     */
    @JvmField
    var stationUuid: String? = null

    private var stationFragment: AbsErrorCorrectionFragment? = null

    private var operateFragment: ErrorCorrection4OperateFragment? = null

    /**
     * Index of the page the user is on. It uses the same numbering as the pager positions, the
     * order of the fragments list and the TYPE_ constants.
     */
    private var currentIndex = TYPE_STATION

    /**
     * Order matters: the station fragment goes at 0 and the operate fragment at 1, matching
     * TYPE_STATION, TYPE_OPERATE and the titles array.
     */
    private val fragments: MutableList<BaseUiFragment> = ArrayList()

    override fun initPresenter(): ErrorCorrectionPresenter {
        return ErrorCorrectionPresenter()
    }

    /**
     * Tab label resources, aligned by index with the fragments list. buildTab and the tab loop
     * read them by position.
     */
    private val titles = arrayOf(R.string.sc_station_map_station_info, R.string.sc_station_map_operate_info)

    override val layoutId = R.layout.sc_station_map_activity_error_correction


    override fun initData() {
        super.initData()
        // FragmentPagerAdapter tags the fragments it adds as
        // "android:switcher:<pagerId>:<position>", and after recreation it reuses those restored
        // fragments without calling getItem. Looking them up here keeps stationFragment and
        // operateFragment pointing at the instances actually shown, so files later go to the
        // visible page rather than a detached copy.
        stationFragment = ((supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_error_correction}:$TYPE_STATION")
                as? ErrorCorrection4StationFragment) ?: ErrorCorrection4StationFragment()).apply {
            stationUuid = this@ErrorCorrectionActivity.stationUuid
        }
        operateFragment = ((supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_error_correction}:$TYPE_OPERATE")
                as? ErrorCorrection4OperateFragment) ?: ErrorCorrection4OperateFragment()).apply {
            stationUuid = this@ErrorCorrectionActivity.stationUuid
        }
        // Neither reference can be null here, since both were assigned just above. Adding station
        // first keeps it at position 0.
        fragments.add(stationFragment!!)
        fragments.add(operateFragment!!)
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_station_map_error_correction)
        findViewById<ViewPager>(R.id.vp_error_correction).apply {
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

            }
        }

        // Tabs exist only after the strip is bound to the pager, so the listener and the custom
        // views below are applied after this call.
        findViewById<ScTabLayout>(R.id.tl_error_correction).setupWithViewPager(findViewById(R.id.vp_error_correction))
        findViewById<ScTabLayout>(R.id.tl_error_correction).addOnTabSelectedListener(tabSelectedListener)

        // Replaces each tab's default view with a styled text view. The ?.let skips an index that
        // has no tab.
        titles.forEachIndexed { index, _ ->
            findViewById<ScTabLayout>(R.id.tl_error_correction).getTabAt(index)?.let{
                it.customView = buildTab(index)
            }
        }

        findViewById<ScTabLayout>(R.id.tl_error_correction).apply {
            setSelectedTabIndicatorHeight(DensityUtils.dp2px(this@ErrorCorrectionActivity, 4f))
            setSelectedTabIndicatorColor(resources.getColor(R.color.sc_ui_color_title_text))
            setSelectedTabIndicatorWidth(DensityUtils.dp2px(this@ErrorCorrectionActivity, 24f))
        }

        // Assumes the strip's first child is the LinearLayout holding the tab views; the cast
        // throws if it is not. It draws a line between tabs, with a padding of 30 raw pixels
        // rather than dp.
        findViewById<ScTabLayout>(R.id.tl_error_correction).getChildAt(0).let {
            (it as LinearLayout).apply {
                showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                dividerDrawable = resources.getDrawable(R.drawable.sc_station_map_tab_center_line)
                dividerPadding = 30
            }

        }

        findViewById<ViewPager>(R.id.vp_error_correction).apply {
            // With only two pages, a limit of 2 keeps both fragments created while swiping, so the
            // files each one has collected are not torn down.
            offscreenPageLimit = 2
        }

    }

    /**
     * The tag stores the position so onTabSelected can recover the page index from the custom
     * view. Only the station tab (0) starts in the selected colour.
     */
    private fun buildTab(position: Int): AppCompatTextView {
        val tab = AppCompatTextView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.sc_station_map_tab_width),
                    resources.getDimensionPixelOffset(R.dimen.sc_station_map_tab_height))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setText(titles[position])
            tag = position
        }
        resetTextColor(tab, position == TYPE_STATION)
        return tab
    }

    private fun resetTextColor(textView: AppCompatTextView, isSelected: Boolean) {
        textView.setTextColor(resources.getColor(if (isSelected) {
            R.color.sc_ui_color_title_text
        } else {
            R.color.sc_ui_color_sub_title_text
        }))
    }

    private val tabSelectedListener = object : ScTabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: ScTabLayout.Tab) {
        }

        override fun onTabUnselected(tab: ScTabLayout.Tab) {
            (tab.customView as AppCompatTextView).apply {
                isSelected = false
                resetTextColor(this, false)
            }
        }

        // Switching from 0 to 1 runs onTabUnselected on tab 0, greying it, then this on tab 1: 1 ≠
        // 0, so it is coloured and currentIndex becomes 1. Selecting the already-current index
        // returns early.
        override fun onTabSelected(tab: ScTabLayout.Tab) {
            val customView = tab.customView as AppCompatTextView
            val index = customView.tag as Int
            if (index == currentIndex) {
                return
            }
            customView.isSelected = true
            resetTextColor(customView, true)
            currentIndex = index
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_INDEX, currentIndex)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to the present value when the key is absent.
        currentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX, currentIndex)
    }

    override fun onSubmitSuccess() {
    }

    override fun onSubmitError(code: Int?, message: String?) {
    }

    override fun queryConfig(list: List<ErrorCorrectionBean>?) {
    }

    override fun queryConfigError(code: Int?, message: String?) {
    }

    /**
     * Only the first path is used, and a null list returns without doing anything. For example,
     * with currentIndex 1 the file goes to operateFragment. Any other index is ignored.
     */
    override fun handleFilePathCallback(paths: List<String>?) {
        val path = paths?.get(0) ?: return
        when (currentIndex) {
            TYPE_STATION -> stationFragment?.addUpLoadFile(File(path))
            TYPE_OPERATE -> operateFragment?.addUpLoadFile(File(path))
            else -> {

            }
        }
    }

    /**
     * Position and type are not used; every request opens the same picker, and the chosen file
     * comes back through handleFilePathCallback.
     */
    override fun onSelectFile(position: Int, type: Int) {
        showImageSelectDialog()
    }

    companion object {

        const val TYPE_STATION = 0

        const val TYPE_OPERATE = 1

        private const val KEY_CURRENT_INDEX = "current_index"

    }

}
