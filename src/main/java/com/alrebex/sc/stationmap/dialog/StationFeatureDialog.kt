/*
 * Shows a centered dialog describing one charge-station feature: a name, an icon, a guide text and
 * a swipeable image pager with a page indicator. Call setData before the dialog is created,
 * because onCreateDialog calls initView, which builds one ImageView per stored image URL and binds
 * the text straight away. ImagePagerAdapter serves those prebuilt views as pages. The page-change
 * callbacks keep pageIndex and the indicator in step with the visible page.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationFeatureBean
import unnamed.BaseDialogFragment
import com.alrebex.sc.ui.view.banner.LinearIndicator
import com.alrebex.sc.ui.view.banner.ViewPagerScroller
import unnamed.DensityUtils

class StationFeatureDialog : BaseDialogFragment(), ViewPager.OnPageChangeListener {

    companion object Factory {

        const val shareDialogTag = "TAG_SHARE_DIALOG";

        fun newInstance() = StationFeatureDialog()

    }

    private var viewPager: ViewPager? = null
    private var indicator: LinearIndicator? = null
    private var adapter: ImagePagerAdapter? = null

    private var pageIndex: Int = 0
    private var imageCount = 0

    private var featureBean: ChargeStationFeatureBean? = null

    /**
     * Copy of the bean's image URLs; imageViews holds one view per URL at the same index, which is
     * also the pager position.
     */
    private val imageUrls = ArrayList<String>()
    private val imageViews = ArrayList<ImageView>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(activity!!, R.style.sc_Actionsheet_Theme)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.sc_station_feature_item, null, false)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener(this)
        // Runs before the window is styled, and reads featureBean and imageCount, so any setData
        // call after this point is not shown.
        initView(dialogView)
        val dialogWindow = dialog.window
        dialogWindow?.let {
            // With a transparent window background only the inflated layout draws, and zero decor
            // padding lets the MATCH_PARENT width reach the screen edges.
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = dialogWindow.attributes
            lp.gravity = Gravity.CENTER
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogWindow.attributes = lp
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }


    private fun initView(view: View) {
        viewPager = view.findViewById(R.id.vp_station_feature)
        viewPager!!.addOnPageChangeListener(this)
        initViewPagerScroll()

        // Pager height is three quarters of the screen width minus the side margins
        var lp = viewPager!!.layoutParams as LinearLayout.LayoutParams
        var screenWidth = DensityUtils.getScreenWidth(context)
        var defaultMargin = DensityUtils.dp2px(context, 28f)
        // Example: a 1080 px wide screen with 28 dp = 84 px margins at density 3 gives (1080 -
        // 168) * 0.75 = 684 px.
        lp.height = ((screenWidth - 2 * defaultMargin) * 0.75).toInt()

        indicator = view.findViewById(R.id.indicator)

        view.findViewById<ImageView>(R.id.iv_feature_close).setOnClickListener {
            if (isShowing()) {
                dismiss()
            }
        }

        // Builds the pages from the state stored by setData before the text fields are bound.
        refreshContent()

        view.findViewById<TextView>(R.id.tv_feature_name).text = featureBean?.name ?: ""

        ImageLoader.loadImage(context, view.findViewById<ImageView>(R.id.iv_feature_icon), featureBean?.icon)

        view.findViewById<TextView>(R.id.tv_feature_guide).text = featureBean?.describe ?: ""

    }

    // Replaces the ViewPager's private scroller field with a custom scroller
    private fun initViewPagerScroll() {
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val scrolle = ViewPagerScroller(viewPager!!.context)
            // Sets the private field through reflection; if the field is missing or access fails,
            // the exception is ignored and the pager keeps its default scroller.
            scroller[viewPager] = scrolle
        } catch (e: Exception) {
        }

    }

    /**
     * Resets all image state on every call, so a null bean or an empty image list leaves
     * imageCount at 0 and the dialog falls back to the placeholder branch.
     */
    fun setData(bean: ChargeStationFeatureBean?) {
        featureBean = bean
        imageUrls.clear()
        imageViews.clear()
        imageCount = 0
        if (bean == null) {
            return
        }
        if (bean.images != null && bean.images!!.isNotEmpty()) {
            imageUrls.addAll(bean.images!!)
        }
        imageCount = imageUrls.size
    }


    private fun refreshContent() {
        populateImageViews()
        bindAdapter()
    }

    private fun populateImageViews() {
        // With no images a single placeholder view is still built, but the whole pager is hidden,
        // so only the name, icon and guide show.
        if (imageCount <= 0) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.loadImage(context, imageView, R.drawable.sc_station_bg_no_facility)
            imageViews.add(imageView)
            viewPager?.visibility = View.GONE
            return
        }
        // A single image has nothing to page between, so the indicator is hidden.
        if (imageCount <= 1) {
            indicator!!.visibility = View.GONE
        } else {
            indicator!!.visibility = View.VISIBLE
            indicator!!.initIndicators(imageCount, resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_7dp), R.drawable.sc_station_bg_facility_indicator_selector)
        }
        // Cleared before rebuilding so each view's index matches its URL.
        imageViews.clear()
        var url: String
        for (i in 0 until imageCount) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            url = imageUrls[i]
            imageViews.add(imageView)
            ImageLoader.loadImage(context, imageView, url, R.drawable.sc_station_bg_facility_default)
        }

    }

    private fun bindAdapter() {
        pageIndex = 0
        // Reuses an existing adapter when the content is refreshed again.
        adapter = adapter ?: ImagePagerAdapter()
        viewPager!!.adapter = adapter
        // Keeps every page attached, for example 3 offscreen pages for 4 images; for one view the
        // value is 0, which ViewPager raises to its minimum of 1.
        viewPager!!.offscreenPageLimit = imageViews.size - 1
        viewPager!!.isFocusable = true
        viewPager!!.currentItem = pageIndex
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Stores the new position and moves the indicator's selection to match it.
     */
    override fun onPageSelected(position: Int) {
        pageIndex = position
        indicator?.selectIndicator(pageIndex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each page object is the ImageView itself, so isViewFromObject is an identity check. Because
     * the views stay in imageViews, a page that was removed is added back later without reloading
     * its image.
     */
    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return imageViews.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imageViews[position])
            return imageViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)

        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }


}
