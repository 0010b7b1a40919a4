/*
 * Switches the pager of a station's terminal overview when a tab is clicked, and supplies that
 * pager with its page fragments. Each tab listener subclass only fixes the page index its tab maps
 * to, so the same terminal kind sits at different indices depending on which tab set is shown. A
 * separate listener opens the station's terminal list with its DC and AC counts.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alrebex.sc.stationmap.bean.ChargeStationBean

/**
 * 站点详情终端概览的分页与页签：每个页签点击后切到它的那一页（页签的选中状态跟随翻页）。
 */
open class PagerTabClickListener(private val viewPager: ViewPager?, private val page: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null pager makes the click do nothing.
        viewPager?.currentItem = page
    }
}

/** 三个页签：直流、交流快充、交流 */
class ThreeTabsDcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 0)
class ThreeTabsAcFastClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 1)
class ThreeTabsAcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 2)

/** 直流 + 交流快充 */
class DcAcFastTabsDcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 0)
class DcAcFastTabsAcFastClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 1)

/** 直流 + 交流 */
class DcAcTabsDcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 0)
class DcAcTabsAcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 1)

/** 交流快充 + 交流 */
class AcFastAcTabsAcFastClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 0)
class AcFastAcTabsAcClickListener(vp: ViewPager?) : PagerTabClickListener(vp, 1)

/**
 * 终端概览的分页：每种终端一页。每次绑定给的新页都用上（旧页移除，不按位置复用）。
 */
class TabPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * position must lie in 0 until fragments.size, and the pager asks only for positions below
     * getCount.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}

/**
 * 终端标题的“全部”：打开站点的终端列表，带直流、交流的空闲数和总数
 */
class TerminalHeadClickListener(
    private val station: ChargeStationBean,
    @Suppress("UNUSED_PARAMETER") delegate: ItemViewDelegate<*>,
    private val holder: ViewHolder?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The context comes from the clicked view, or else from the holder's item view. With
        // neither, the click is ignored.
        val context = v?.context ?: holder?.convertView?.context ?: return
        // Missing DC or AC counts are sent as 0.
        StationMapRouter.startPileList(
            context, station.stationUuid,
            station.idleAmountDc ?: 0, station.deviceAmountDc ?: 0, 0, 0,
            station.idleAmountAc ?: 0, station.deviceAmountAc ?: 0
        )
    }
}
