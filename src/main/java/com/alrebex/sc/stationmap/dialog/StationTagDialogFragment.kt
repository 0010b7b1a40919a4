/*
 * Shows a facility's details in a centered dialog: a swipeable pager of its photos with a dot
 * indicator, plus its name, guide text, and optional opening time and position. The caller passes
 * a FacilityDetailBean to setData, which copies the photo URLs and sets count. onCreateDialog
 * later inflates the layout, and initView reads that stored state, so setData has to run before
 * the dialog is created. update builds one ImageView per URL, or a single placeholder, and start
 * attaches the inner adapter that serves those prebuilt views as pages. Page selections come back
 * through onPageSelected to move the indicator.
 */
package com.alrebex.sc.stationmap.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.FacilityDetailBean
import unnamed.BaseDialogFragment
import com.alrebex.sc.ui.view.banner.LinearIndicator
import com.alrebex.sc.ui.view.banner.ViewPagerScroller

import unnamed.DensityUtils

class StationTagDialogFragment : BaseDialogFragment(), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var indicator: LinearIndicator? = null
    private var adapter: TagPagerAdapter? = null
    /**
     * Index of the visible page; start resets it to 0 and onPageSelected updates it.
     */
    private var currentItem: Int = 0
    /**
     * Number of photo URLs, set by setData; zero makes setImageList show the placeholder page
     * instead.
     */
    private var count = 0
    private val imageUrls = mutableListOf<String>()
    /**
     * The pager's pages, rebuilt by setImageList; the adapter adds these same instances to the
     * container.
     */
    private val imageViews = arrayListOf<ImageView>()
    private var facilityDetailBean: FacilityDetailBean? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        var dialog = Dialog(activity!!, R.style.sc_Actionsheet_Theme)
        var view =
            LayoutInflater.from(activity).inflate(R.layout.sc_station_fragment_tag_item, null, false)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener(this)
        // Runs before the window is styled and reads the data stored earlier by setData.
        initView(view)
        var window = dialog.window
        // A transparent background and zero decor padding let the content span the full width set
        // below, centered with its own height.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            var layoutParams = attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }

    private fun initView(view: View) {
        viewPager = view.findViewById(R.id.vp_station_tag)
        viewPager!!.addOnPageChangeListener(this@StationTagDialogFragment)
        initViewPagerScroll()

        // Pager height is three quarters of the screen width minus 28dp per side; e.g. a 1080px
        // screen at density 3 gives (1080 - 84 * 2) * 0.75 = 684px.
        var lp = viewPager!!.layoutParams as LinearLayout.LayoutParams
        lp.height =
            ((DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 28f) * 2) * 0.75).toInt()
        indicator = view.findViewById(R.id.indicator)
        view.findViewById<ImageView>(R.id.iv_tag_close).setOnClickListener {
            if (isShowing()) {
                dismiss()
            }
        }
        // Must follow the findViewById calls above, since setImageList and start dereference
        // indicator and viewPager with !!.
        update()

        //标注名称
        view.findViewById<TextView>(R.id.tv_facility_name).text = facilityDetailBean?.facilityName ?: ""

        //标注备注
        view.findViewById<TextView>(R.id.tv_facility_guide).text = facilityDetailBean?.guide ?: ""

        // 标注日期
        var tvFacilityDate = view.findViewById<TextView>(R.id.tv_facility_date)
        // Hidden when openTime is null or empty; otherwise it is formatted into the
        // sc_station_facility_open_time string.
        if (facilityDetailBean?.openTime.isNullOrEmpty()) {
            tvFacilityDate.visibility = View.GONE
        } else {
            tvFacilityDate.visibility = View.VISIBLE
            tvFacilityDate.text = context?.getString(R.string.sc_station_facility_open_time, facilityDetailBean?.openTime ?: "")
        }

        //标注位置
        var tvFacilityPosition = view.findViewById<TextView>(R.id.tv_facility_position)
        if (facilityDetailBean?.position.isNullOrEmpty()) {
            tvFacilityPosition.visibility = View.GONE
        } else {
            tvFacilityPosition.visibility = View.VISIBLE
            tvFacilityPosition.text = facilityDetailBean?.position ?: ""
        }
    }

    // Replaces the pager's internal scroller through reflection
    private fun initViewPagerScroll() {
        try {
            // Reflection swaps the pager's private field "mScroller" for a ViewPagerScroller, which
            // governs page-change scrolling. Any failure here is swallowed, and the pager keeps
            // its default scroller.
            var mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller =
                ViewPagerScroller(viewPager!!.context)
            mScroller.set(viewPager, scroller)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Replaces the URL list; a null bean or empty photos leave it empty and count at 0. Views
     * already built are not refreshed, so the data shows on the next initView.
     */
    fun setData(bean: FacilityDetailBean?) {
        facilityDetailBean = bean
        imageUrls.clear()
        imageViews.clear()
        bean?.apply {
            if (!photos.isNullOrEmpty()) {
                imageUrls.addAll(photos!!)
            }
        }
        // count always follows imageUrls, including when bean is null.
        count = imageUrls.size
    }

    private fun update() {
        setImageList()
        start()
    }

    private fun setImageList() {
        // With no photos, one placeholder page is built and the method returns before touching the
        // indicator; 1 photo hides the indicator, 3 photos show it with 3 dots.
        if (count <= 0) {
            imageViews.clear()
            var iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.loadImage(context, iv, R.drawable.sc_station_bg_no_facility)
            imageViews.add(iv)
            return
        } else if (count <= 1) {
            this.indicator!!.visibility = View.GONE
        } else {
            this.indicator!!.visibility = View.VISIBLE
            indicator!!.initIndicators(count, resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_7dp),
                R.drawable.sc_station_bg_facility_indicator_selector)
        }

        imageViews.clear()

        // Each ImageView is added in URL order, so page i shows imageUrls[i].
        for (i in 0 until count) {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            var url = imageUrls[i]
            imageViews.add(iv)
            ImageLoader.loadImage(context, iv, url, R.drawable.sc_station_bg_facility_default)
        }
    }

    private fun start() {
        currentItem = 0
        // Created once and reused; it reads imageViews live, so getCount follows the latest
        // setImageList.
        if (adapter == null) {
            adapter = TagPagerAdapter()
        }
        this@StationTagDialogFragment.viewPager!!.adapter = adapter as PagerAdapter?
        this@StationTagDialogFragment.viewPager!!.offscreenPageLimit = this@StationTagDialogFragment.imageViews!!.size - 1
        this@StationTagDialogFragment.viewPager!!.isFocusable = true
        this@StationTagDialogFragment.viewPager!!.currentItem = currentItem
    }

    /**
     * Serves prebuilt views: instantiateItem adds imageViews[position] and returns it as the page
     * key, isViewFromObject matches a view against that key, and destroyItem detaches it.
     */
    private inner class TagPagerAdapter : PagerAdapter() {

        override fun getCount(): Int { return imageViews!!.size }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imageViews!![position])
            return imageViews!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean { return view == `object` }
    }

    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

    }

    /**
     * Keeps currentItem and the indicator's selected dot in step with the visible page.
     */
    override fun onPageSelected(position: Int) {
        currentItem = position
        indicator?.selectIndicator(currentItem)
    }

    override fun onPageScrollStateChanged(arg0: Int) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Takes no arguments; facility data is supplied separately through setData before showing.
         */
        fun newInstance(): StationTagDialogFragment {
            return StationTagDialogFragment()
        }

        const val TAG_SHARE_DIALOG = "TAG_SHARE_DIALOG"
    }
}
