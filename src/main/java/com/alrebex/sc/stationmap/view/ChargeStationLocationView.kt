/*
 * A RelativeLayout that shows a station's images as a looping carousel, with its distance, name
 * and hot tag, and opens a navigation dialog when the distance is tapped. The layout is inflated
 * when the view is built, and refresh then fills it from a ChargeStationBean. refresh builds count
 * + 2 ImageViews into the shared imageViews list, which the inner adapter serves by position.
 * onPageSelected records currentItem and moves the indicator. onPageScrollStateChanged reads
 * currentItem to jump from the end copies to the matching real pages.
 */
package com.alrebex.sc.stationmap.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.alrebex.it.common.imageloader.ImageLoader
import cn.alrebex.it.logger.Logger
import com.baidu.mapapi.model.LatLng
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.dialog.NavigationDialog
import com.alrebex.sc.ui.view.banner.BannerViewPager
import com.alrebex.sc.ui.view.banner.LinearIndicator
import com.alrebex.sc.ui.view.banner.ViewPagerScroller
import unnamed.MoneyFormatter
import unnamed.NearStationManager

class ChargeStationLocationView : RelativeLayout,
    ViewPager.OnPageChangeListener {
    private var viewPager: BannerViewPager? = null
    private var indicator: LinearIndicator? = null
    private var adapter: BannerPagerAdapter? = null
    private var currentItem = 0
    private var count = 0
    private val imageViews = ArrayList<ImageView>()
    /**
     * Used by refresh: when positive it replaces the bean's own distance.
     */
    var stationDistance: Float? = 0.0f

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs after the superclass constructor, so the child views exist before refresh looks them
     * up.
     */
    init {
        initViews(context)
    }

    private fun initViews(context: Context?) {
        when {
            // With a null context nothing is inflated, and viewPager and indicator stay null.
            context == null -> return
            else -> {
                imageViews.clear()
                LayoutInflater.from(context).inflate(R.layout.sc_station_detail_view_charge_station_location,
                    this,
                    true)
                viewPager = findViewById(R.id.vp_near_detail_banner)
                // Registers this view so page changes update currentItem and trigger the
                // wraparound jumps.
                viewPager!!.addOnPageChangeListener(this)
                indicator = findViewById(R.id.li_near_detail_indicator)
                initViewPagerScroll()
            }
        }

    }

    // Replaces the pager's private scroller via reflection
    private fun initViewPagerScroll() {
        // If the field lookup or set fails, the error is logged and the pager keeps its default
        // scroller.
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = ViewPagerScroller(viewPager!!.context)
            mScroller.set(viewPager, scroller)
        } catch (e: Exception) {
            Logger.error("ChargeStationLocationView", e.message)
        }

    }

    fun onResume() {

    }


    fun onPause() {

    }

    fun release() {

    }

    // Pages 0 and count + 1 are copies used to wrap around to the real last and first pages
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                // With count = 3 the pages are 0..4; settling on 0 (a copy of image 3) jumps to
                // page 3, and settling on 4 (a copy of image 1) jumps to page 1, without
                // animation.
                when (currentItem) {
                    0 -> viewPager!!.setCurrentItem(count, false)
                    count + 1 -> viewPager!!.setCurrentItem(1, false)
                }
            }

            // The same jump is made when a drag starts on a copy, so a drag never runs past either
            // end.
            ViewPager.SCROLL_STATE_DRAGGING -> {
                when (currentItem) {
                    count + 1 -> viewPager!!.setCurrentItem(1, false)
                    0 -> viewPager!!.setCurrentItem(count, false)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentItem = position
        indicator?.apply {
            // Maps the page to a real image index: with count = 3, page 1 gives 0, page 0 gives 2
            // and page 4 gives 0.
            selectIndicator((currentItem - 1 + count) % count)
        }
    }

     fun refresh(bean: ChargeStationBean?) {
         if (bean == null) {
             return
         }
        when {
            // A null list is replaced on the bean itself by an empty mutable list.
            bean.stationImages == null -> bean.stationImages = java.util.ArrayList<String>()
        }
        count = bean.stationImages!!.size

        when {
            count == 0 -> {
                // With no images, an empty URL is added to the bean's list, so one page shows the
                // default icon.
                bean.stationImages!!.add("")
                count = 1
            }
        }
        when {
            count <= 1 -> indicator!!.visibility = View.GONE
            else -> {
                indicator!!.apply {
                    visibility = View.VISIBLE
                }
                // Builds one indicator dot per real image, using a 7dp dimension and a selector
                // drawable.
                indicator!!.initIndicators(count, resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_7dp), R.drawable.sc_station_bg_banner_indicator_selector)
            }
        }
        imageViews.clear()
        // The inclusive range builds count + 2 views. With count = 2, i runs 0..3 and the URLs are
        // image 2, image 1, image 2, image 1.
        for (i in 0..count + 1) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val url = when (i) {
                0 -> bean.stationImages?.get(count - 1)
                count + 1 -> bean.stationImages?.get(0)
                else -> bean.stationImages?.get(i - 1)
            }
            when {
                // An empty URL loads the default icon; otherwise the URL is loaded with the holder
                // icon as placeholder.
                TextUtils.isEmpty(url) -> ImageLoader.loadImage(context,
                    imageView,
                    R.drawable.sc_station_detail_default_icon)
                else -> ImageLoader.loadImage(context,
                    imageView,
                    url,
                    R.drawable.sc_station_detail_holder_icon)
            }
            imageViews.add(imageView)
        }
        // Starts on page 1, the first real image, not the leading copy.
        currentItem = 1
        when {
            adapter == null -> adapter = BannerPagerAdapter()
        }
        viewPager!!.apply {
            this.adapter = this@ChargeStationLocationView.adapter
            // Lets the pager keep every page attached at the same time.
            offscreenPageLimit = imageViews.size - 1
            isFocusable = true
            currentItem = this@ChargeStationLocationView.currentItem
            // A single image cannot be swiped.
            if (count > 1) {
                setScrollable(true)
            } else {
                setScrollable(false)
            }
        }

        when {
            // A null or non-positive stationDistance leaves bean.distance unchanged.
            stationDistance?:0f > 0 ->
                bean.distance = stationDistance
        }
        when {
            // Values of 1 or more go through MoneyFormatter. Smaller values are multiplied by 1000
            // and truncated, so 0.4567 shows as 456.
            bean.distance ?: 0f >= 1 -> findViewById<AppCompatTextView>(R.id.tv_near_detail_distance)?.apply {
                text =
                        context.getString(R.string.sc_station_detail_near_station_detail_distance_1,
                            MoneyFormatter.format(bean.distance ?: 0f))
            }
            else -> findViewById<AppCompatTextView>(R.id.tv_near_detail_distance)?.apply {
                text =
                        context.getString(R.string.sc_station_detail_near_station_detail_distance_2,
                            ((bean.distance ?: 0f) * 1000).toInt().toString())
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_near_detail_community).paint.isFakeBoldText = true
        findViewById<AppCompatTextView>(R.id.tv_near_detail_community)?.apply {
            text = bean.stationName
        }
        when {
            // The tag is only ever made visible here; when hotFlag is not 1, it keeps whatever
            // visibility it already had.
            bean.hotFlag == 1 -> findViewById<AppCompatTextView>(R.id.tv_near_detail_tag).visibility =
                    View.VISIBLE
        }
        findViewById<AppCompatTextView?>(R.id.tv_near_detail_distance)?.apply {
            // Each tap builds a new NavigationDialog starting at NearStationManager's stored
            // coordinates, sets the bean, and calls initView before show.
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    NavigationDialog(this@ChargeStationLocationView.context).apply {
                        setStartLocation(LatLng(NearStationManager.locationLat,
                                NearStationManager.locationLng))
                        setStation(bean)
                        initView()
                    }.show()
                }
            })
        }
    }

    /**
     * Reads the outer imageViews list, so refresh must fill that list before it assigns this
     * adapter to the pager.
     */
    private inner class BannerPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return imageViews.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            Logger.debug("ChargeStationLocationView", "instantiateItem position is $position")
            container.addView(imageViews[position])
            return imageViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view only from the container; it stays in imageViews and can be added
            // again.
            container.removeView(`object` as View)
        }
    }
}
