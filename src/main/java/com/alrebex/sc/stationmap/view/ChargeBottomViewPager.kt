/*
 * A horizontal pager shows one NearBottomSheetView per charging station and takes the height of
 * its tallest page. Callers fill it with updateViews, which takes a supplied list, or
 * updateStations, which builds one view from a bean. Both clear the shared list that the inner
 * adapter reads, then rebind the adapter. The selected page is wired to this pager as its dialog
 * listener, and the page-change callback moves that wiring and reports the page's station. Dialog
 * events, and the pager itself being hidden, are passed on to the outer DialogListener.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.dialog.NearBottomSheetView
import unnamed.DensityUtils

class ChargeBottomViewPager : ViewPager, NearBottomSheetView.DialogListener {

    /**
     * Backing store for the adapter. Every update clears and refills it before calling
     * refreshAdapter, so the adapter count follows its current size.
     */
    private val mNearBottomSheetViews = ArrayList<NearBottomSheetView>()
    private var mBottomPagerAdapter: BottomPagerAdapter? = null
    private var mOnPageSelectedListener: OnPageSelectedListener? = null
    private var mDialogListener: NearBottomSheetView.DialogListener? = null

    /**
     * The page currently wired to this pager as its dialog listener. When another page is
     * selected, it is reset and unwired.
     */
    private var preItemView: NearBottomSheetView? = null

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        mNearBottomSheetViews.clear()
        this.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Skips any callback whose position is beyond the current list.
                if(position < mNearBottomSheetViews.size) {
                    preItemView?.resetState()
                    //取消上一个的listener
                    preItemView?.setDialogListener(null)

                    val itemView =  mNearBottomSheetViews[position]
                    itemView.setDialogListener(this@ChargeBottomViewPager)
                    preItemView = itemView

                    mOnPageSelectedListener?.onPageSelected2(itemView.mChargeStation)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // A negative margin pulls neighbouring pages 24dp closer together, so they overlap instead
        // of leaving a gap.
        setPageMargin(-DensityUtils.dp2px(context, 24f))
    }

    // 以最高的子页面高度作为自身高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only attached children are measured, so pages outside the offscreen limit don't count.
        // With no children the height stays 0. For example, pages of 300 and 420 pixels give a
        // fixed height of 420.
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            child.measure(widthMeasureSpec,
                getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
            )
            val h = child.measuredHeight
            if (h > height) height = h
        }

        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    fun setOnPageSelectedListener(onPageSelectedListener: OnPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener
    }

    fun selectStation(chargeStationBean: ChargeStationBean) {
        for (i in mNearBottomSheetViews.indices ) {
            val itemView :NearBottomSheetView = mNearBottomSheetViews[i]
            val itemStation = itemView.mChargeStation
            if(null != itemStation && chargeStationBean.stationUuid == itemStation.stationUuid) {
                // setCurrentItem doesn't fire onPageSelected when the item is unchanged. In that
                // case the wiring and the selection callback are done here by hand. If no station
                // matches, nothing changes.
                val alreadyCurrent = currentItem == i
                setCurrentItem(i,false)
                if (alreadyCurrent) {
                    preItemView = itemView
                    mOnPageSelectedListener?.onPageSelected2(chargeStationBean)
                    itemView.setDialogListener(this)
                }
                return
            }
        }
    }

    /**
     * A null or empty list leaves zero pages. Otherwise the first view is wired directly, because
     * ViewPager doesn't report a selection for the initial page.
     */
    fun updateViews(mNearViewList: List<NearBottomSheetView>?) {
        mNearBottomSheetViews.clear()
        if (mNearViewList != null && !mNearViewList.isEmpty()) {
            mNearBottomSheetViews.addAll(mNearViewList)
            preItemView?.setDialogListener(null)
            preItemView = mNearBottomSheetViews[0]
            preItemView?.setDialogListener(this)
        }
        refreshAdapter()
    }

    /**
     * Replaces every page with one freshly built view that is already wired to this pager.
     */
    fun updateStations(stationInfo: ChargeStationBean) {
        mNearBottomSheetViews.clear()
        val mInfoView = NearBottomSheetView(context)
        mInfoView.setNearInfo(stationInfo)
        mInfoView.refreshView()
        mInfoView.setDialogListener(this)
        mNearBottomSheetViews.add(mInfoView)
        refreshAdapter()
    }

    private fun refreshAdapter() {
        if (mBottomPagerAdapter == null) {
            mBottomPagerAdapter = BottomPagerAdapter()
        }
        // More than three pages keeps 2 pages on each side. Otherwise the limit equals the page
        // count: 3 pages give 3, and 0 gives 0, which ViewPager raises to its default of 1.
        val offscreen = if (mNearBottomSheetViews.size > 3)
            2
        else
            mNearBottomSheetViews.size
        // Setting the adapter again makes ViewPager destroy its current pages and rebuild them
        // from the refreshed list.
        adapter = mBottomPagerAdapter
        offscreenPageLimit = offscreen
        mBottomPagerAdapter?.notifyDataSetChanged()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this pager's own change to INVISIBLE or GONE is treated as a dismissal. Visibility
        // changes reported for other views are ignored.
        if (changedView === this && visibility != VISIBLE) {
            onDialogDismiss()
        }
    }

    /**
     * Matches on stationUuid and skips views whose station or uuid is null or empty. Only the
     * first match is updated.
     */
    fun setDuration(stationId: String, time: String) {
        for (nearBottomSheetView: NearBottomSheetView in mNearBottomSheetViews) {
            if (TextUtils.isEmpty(nearBottomSheetView.mChargeStation?.stationUuid)) {
                continue
            } else if (nearBottomSheetView.mChargeStation?.stationUuid == stationId) {
                nearBottomSheetView.setDuration(time)
                break
            }
        }
    }

    fun onRefreshStationCollect(stationBean: ChargeStationBean?) {
        // A null bean is ignored. Otherwise the collect flag is copied into the matching page's
        // own bean, and that page redraws its collect state.
        stationBean ?: return
        for (bottomView:NearBottomSheetView in mNearBottomSheetViews) {
            if (TextUtils.isEmpty(bottomView.mChargeStation?.stationUuid)) {
                continue
            } else if (bottomView.mChargeStation?.stationUuid == stationBean.stationUuid) {
                val stationInfo = bottomView.mChargeStation
                stationInfo?.isCollect = stationBean.isCollect
                bottomView.refreshCollectState()
                break
            }
        }
    }

    fun setDialogListener(dialogListener: NearBottomSheetView.DialogListener) {
        this.mDialogListener = dialogListener
    }

    fun clearDialogListener() {
        mDialogListener = null
    }

    /**
     * Dropped when no outer listener is set, including after clearDialogListener.
     */
    override fun onDialogDismiss() {
        mDialogListener?.onDialogDismiss()
    }

    override fun onDialogCollectClick(stationInfo: ChargeStationBean?) {
        mDialogListener?.onDialogCollectClick(stationInfo)
    }

    interface OnPageSelectedListener {
        fun onPageSelected2(chargeStationBean: ChargeStationBean?)
    }

    private inner class BottomPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return mNearBottomSheetViews.size
        }


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the view itself, so identity comparison is enough.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            Logger.debug(TAG, "instantiateItem position is $position")
            // The list's view instance is added as it is. destroyItem detaches it again, and the
            // view stays in the list for reuse.
            container.addView(mNearBottomSheetViews[position])
            return mNearBottomSheetViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val TAG = "ChargeBottomViewPager"
    }
}
