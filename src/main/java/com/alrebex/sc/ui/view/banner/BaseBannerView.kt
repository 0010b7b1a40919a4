/*
 * Shows a list of items as a looping image pager. update() copies the items and builds count + 2
 * ImageViews, where the first view repeats the last item and the last view repeats the first item.
 * It then resets the pager to position 1 and restarts the timer. AutoPlayTask moves currentItem
 * forward on the handler every delayTime ms. Both the task and onPageScrollStateChanged jump from
 * a copy page to its real twin without animation, so the loop looks seamless. onPageSelected keeps
 * currentItem and the indicator in step with the pager, touches pause and resume the timer through
 * isPause, and subclasses supply getUrl and may override the radius, indicator and placeholder
 * hooks.
 */
package com.alrebex.sc.ui.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.alrebex.it.common.imageloader.ImageLoader
import cn.alrebex.it.logger.Logger
import com.alrebex.sc.ui.R

/**
 * 用户自定义轮播图
 *
 */
abstract class BaseBannerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    companion object {

        private const val TAG = "BaseBannerView"
    }

    private var viewPager: BannerViewPager? = null

    /**
     * Runs AutoPlayTask. Each reschedule first removes any pending copy of the task, so only one
     * is queued.
     */
    private val handler: WeakHandler = WeakHandler()
    private var currentItem: Int = 0//当前ViewPage的位置 0~(imageCount + 1)
    private var delayTime = 3000//轮播图片停留时间
    private var isAutoPlay = true
    private var count: Int = 0//标记真实的图片集合中图片数量
    private var indicator: LinearIndicator? = null

    private var adapter: BannerPagerAdapter? = null
    private var listener: OnBannerListener<T>? = null
    private val task = AutoPlayTask()

    /**
     * True while no timer is scheduled. startAutoPlay only posts the task when this is true, so
     * repeated start calls never stack timers.
     */
    var isPause = true

    /**
     * 真实存在的的网络图片url集合
     */
    var imageUrls: MutableList<T> = mutableListOf()

    /**
     * 包含虚拟的nwe ImageView集合，首尾分别多了一个图片
     */
    private val imageViews = ArrayList<ImageView>()

    private inner class AutoPlayTask : Runnable {
        override fun run() {
            //播放逻辑：异常情况，切换效果的播放逻辑，当前项为初始值+1，当到结尾时展示头，采用无动画，然后再加一变回原始值
            if (count > 1 && isAutoPlay) {
                // Example with count = 3: positions go 1→2→3→4 with animation and delayTime
                // between steps. From 4, the copy of item 0, the formula gives 4 % 4 + 1 = 1.
                currentItem = currentItem % (count + 1) + 1
                Logger.debug(TAG, "task currentItem is $currentItem")
                // The jump to 1 is not animated, and the task reposts itself with no delay, so the
                // next step animates straight on to 2 without an extra pause on the same image.
                if (currentItem == 1) {
                    viewPager!!.setCurrentItem(currentItem, false)
                    handler.removeCallbacks(this)
                    handler.post(this)
                } else {
                    viewPager!!.setCurrentItem(currentItem)
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, delayTime.toLong())
                }
            }
        }
    }

    /**
     * Finds viewPager and indicator in the constructor, so the !! uses in later methods rely on
     * the layout containing both ids.
     */
    init {
        initView(context)
    }

    ///========================================对外方法======================================

    /**
     * 是否允许自动播放
     */
    fun isAutoPlay(isAutoPlay: Boolean) {
        this.isAutoPlay = isAutoPlay
    }

    /**
     * 设置图位停留时间(建议别太快，最好不要低于1s)
     */
    fun setDelayTime(delayTime: Int) {
        this.delayTime = delayTime
    }

    /**
     * Banner点击回调
     */
    fun setOnBannerListener(listener: OnBannerListener<T>?) {
        this@BaseBannerView.listener = listener
    }

    /**
     * 加载图片列表并自动轮播
     */
    open fun update(urls: List<T>?) {
        // Both lists are cleared before copying, so a null or empty list leaves count at 0.
        imageUrls.clear()
        imageViews.clear()
        if (urls != null && urls.size > 0) {
            imageUrls.addAll(urls)
        }
        count = imageUrls.size
        setData()
    }

    private fun setData() {
        setImageList()
        start()
    }

    private fun setImageList() {
        // With no items no views are built, but start() still runs with an empty adapter.
        if (count <= 0) {
            return
        }
        // A single item hides the indicator but still gets the two copy pages, so the pager holds
        // three views of the same image, with scrolling turned off later in start().
        if (count <= 1) {
            indicator!!.setVisibility(View.GONE)
        } else {
            indicator!!.setVisibility(View.VISIBLE)
            indicator!!.initIndicators(count, getIndicatorSize(), getIndicatorDrawable())
        }
        imageViews.clear()
        // Builds count + 2 views. Index 0 shows the last item, index count + 1 shows the first,
        // and index i in between shows item i - 1; for count = 3 the views show items 2, 0, 1, 2,
        // 0.
        for (i in 0..count + 1) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val url: String?
            if (i == 0) {
                url = getUrl(imageUrls[count - 1])
            } else if (i == count + 1) {
                url = getUrl(imageUrls[0])
            } else {
                url = getUrl(imageUrls[i - 1])
            }

            imageViews.add(imageView)
            val defaultImage = getDefaultImage()
            // Without a placeholder from getDefaultImage, the overload that takes none is used.
            if (defaultImage != null) {
                ImageLoader.loadRoundedImage(context, imageView, url, getCornerRaius(), defaultImage)
            } else {
                ImageLoader.loadRoundedImage(context, imageView, url, getCornerRaius())
            }
        }
    }

    protected open fun getCornerRaius(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_6dp)
    }

    /**
     * 获取数据项对应的图片地址
     */
    abstract fun getUrl(item: T?): String?

    protected open fun getIndicatorSize(): Int {
        return resources.getDimensionPixelSize(R.dimen.sc_ui_banner_indicator_line_size)
    }

    @DrawableRes
    protected open fun getIndicatorDrawable(): Int {
        return R.drawable.sc_ui_bg_banner_indicator_selector
    }

    /**
     * 展示结尾初始化viewPager
     */
    private fun start() {
        // Position 1 is the first real item, and position 0 is the copy of the last.
        currentItem = 1
        // The adapter is reused across updates. Setting it again on each update makes the pager
        // rebuild its pages from the current imageViews.
        if (adapter == null) {
            adapter = BannerPagerAdapter()
        }
        viewPager!!.setAdapter(adapter)
        // A limit equal to the page count keeps every page alive once created instead of detaching
        // and re-adding views.
        viewPager!!.setOffscreenPageLimit(imageViews.size)
        viewPager!!.setFocusable(true)
        viewPager!!.setCurrentItem(currentItem)//首次展示为初始值 + 1

        if (count > 1) {
            //计算真实的imageviews的个数，如果数据只有一个，禁止滑动
            viewPager!!.setScrollable(true)
        } else {
            viewPager!!.setScrollable(false)
        }

        // Stopping first sets isPause, so startAutoPlay always reschedules the task with a full
        // delay even if a timer was already running.
        if (isAutoPlay) {
            stopAutoPlay("setData")
            startAutoPlay("setData")
        }
    }

    /**
     * 开始自动播放
     */
    fun startAutoPlay(from: String) {
        Logger.debug(TAG, "startAutoPlay from is $from@isPause is $isPause")
        if (isPause) {
            isPause = false
            handler.removeCallbacks(task)
            handler.postDelayed(task, delayTime.toLong())
        }
    }

    /**
     * 停止自动播放
     */
    fun stopAutoPlay(from: String) {
        Logger.debug(TAG, "stopAutoPlay from is $from@isPause is $isPause")
        isPause = true
        handler.removeCallbacks(task)
    }

    /**
     * Pauses the timer when a finger goes down anywhere in the banner and restarts it on up,
     * cancel or outside, so the timer does not move the pager during a drag. The event is always
     * passed on to the children.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isAutoPlay) {
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> stopAutoPlay("dispatchTouchEvent")
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> startAutoPlay("dispatchTouchEvent")
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 使用无动画方式切换，解决从0 或者 count + 1的回调闪烁问题 //SCROLL_STATE_IDLE：空闲状态,静止没有滑动的时候；SCROLL_STATE_DRAGGING：滑动状态;
     * SCROLL_STATE_SETTLING:手指抬起之后自由滑动的状态;
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Redirects copy pages to their real twins without animation: position 0 moves to count
        // and position count + 1 moves to 1. This happens both when scrolling settles and when a
        // new drag starts.
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                if (currentItem == 0) {
                    viewPager!!.setCurrentItem(count, false)
                } else if (currentItem == count + 1) {
                    viewPager!!.setCurrentItem(1, false)
                }
            }
            ViewPager.SCROLL_STATE_DRAGGING -> {
                if (currentItem == count + 1) {
                    viewPager!!.setCurrentItem(1, false)
                } else if (currentItem == 0) {
                    viewPager!!.setCurrentItem(count, false)
                }
            }
        }
    }

    /**
     * 指示点处理
     */
    override fun onPageSelected(position: Int) {
        Logger.debug(TAG, "onPageSelected position is $position")
        currentItem = position
        if (indicator != null) {
            // Maps the pager position to an item index. With count = 3, position 0 selects dot 2
            // and position 4 selects dot 0.
            indicator!!.selectIndicator((position - 1 + count) % count)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * 将ViewPager中的位置转换为真实图片集合中的位置
     */
    private fun toRealPosition(position: Int): Int {
        // Uses the same mapping as onPageSelected but handles count = 0. For count = 3 and
        // position 0, -1 % 3 gives -1, which is corrected to 2.
        val realPosition = if (count != 0) (position - 1) % count else 0
        val pos = if (realPosition < 0) realPosition + count else realPosition
        return pos
    }

    /**
     * banner Adapter
     */
    private inner class BannerPagerAdapter  : PagerAdapter() {

        override fun getCount(): Int {
            return imageViews.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        /**
         * Returns the ImageView itself as the page key, which matches the identity check in
         * isViewFromObject. The click handler captures this pager position and converts it to an
         * item index only when clicked.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            Logger.debug(TAG, "instantiateItem position is $position")
            container.addView(imageViews[position])
            val view = imageViews[position]
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val realPosition = toRealPosition(position)
                    // A copy page reports the item it shows; for example, position count + 1
                    // reports item 0.
                    val bannerModel = imageUrls!![realPosition]
                    if (listener != null) {
                        listener!!.onBannerClick(bannerModel)
                    }
                }
            })
            return view
        }

        /**
         * Only detaches the view. The ImageView stays in imageViews and is added again if the page
         * is recreated.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    ///====================================init=部分==================================

    private fun initView(context: Context) {
        imageViews.clear()
        val view = LayoutInflater.from(context).inflate(R.layout.sc_ui_layout_banner, this, true)
        viewPager = view.findViewById(R.id.vp_banner)
        viewPager!!.addOnPageChangeListener(this)
        indicator = view.findViewById(R.id.indicator)
        initViewPagerScroll()
    }

    private fun initViewPagerScroll() {
        // Swaps ViewPager's private mScroller field for a ViewPagerScroller through reflection. If
        // the field cannot be found or set, the error is only logged and the default scroller
        // stays.
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = ViewPagerScroller(viewPager!!.context)
            mScroller.set(viewPager, scroller)
        } catch (e: Exception) {
            Logger.error(TAG, e.message)
        }

    }

    /**
     * Null makes images load without a placeholder; subclasses can return a drawable resource to
     * show one.
     */
    protected open fun getDefaultImage(): Int? {
        return null
    }

}
