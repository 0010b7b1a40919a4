/*
 * Hosts the app's home screen, with four tabs paged in a NoScrollViewPager, a scan button whose
 * GIF shows whether a charge order is open, red points on the "mine" tab, and popups layered over
 * the screen for a new-user gift, a banner ad and a coupon ad. Tab fragments come from
 * ProviderManager providers, except MineFragment, and the presenter answers back through the
 * MainContract.View callbacks. On resume a logged-in user's account, order and red point are
 * queried again. A non-empty banner list holds back the coupon query until the banner is closed.
 * Scanning goes through a PermissionsDispatcher camera check.
 */
package com.hd.chargePlatform.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment

import cn.alrebex.it.common.imageloader.ImageLoader

import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.manager.NetConnectivityMonitor
import com.alrebex.sc.ui.moudle.provider.IRefreshRedPoint
import com.alrebex.sc.ui.view.NoScrollViewPager
import com.alrebex.sc.ui.view.RedPointImageView
import com.hd.chargePlatform.R
import com.hd.chargePlatform.adapter.ScFragmentAdapter
import com.hd.chargePlatform.bean.AccountBean
import com.hd.chargePlatform.bean.AppChargeOrderBean
import com.hd.chargePlatform.bean.CouponAdBean
import com.hd.chargePlatform.bean.HomeAdBean
import com.hd.chargePlatform.bean.RedPointBean
import com.hd.chargePlatform.contract.MainContract
import unnamed.MineFragment
import com.hd.chargePlatform.view.CouponAdView
import com.hd.chargePlatform.view.MainAdView
import com.hd.chargePlatform.view.OnAdBannerListener

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import unnamed.BubbleActionHandler
import unnamed.MainPresenter
import unnamed.ProviderManager

@RuntimePermissions
class MainActivity : BaseMvpActivity<MainContract.Presenter, MainContract.View>(), MainContract.View, View.OnClickListener, NetConnectivityMonitor.ConnectivityListener, IRefreshRedPoint, OnAdBannerListener, CouponAdView.OnCouponAdListener {
    /**
     * Icon view of the "mine" tab, caught in setTabView by matching its title; setMineRedPoint
     * toggles its red point.
     */
    private var ivMine: RedPointImageView? = null
    private var fragmentAdapter: ScFragmentAdapter? = null
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()
    /**
     * Fragment tags restored from saved state and handed to updateFragments; null on a fresh
     * start.
     */
    private var fragmentTags: ArrayList<String>? = null
    private var mineFragment: MineFragment? = null
    private var currentTabView: View? = null
    /**
     * Index of the shown page, 0 to 3; it is saved across recreation and read by
     * restoreCurrentTab.
     */
    private var currentTab: Int = 0
    /**
     * Time of the last back press that showed the exit tip, for the two-second double-press check
     * in exit.
     */
    private var exitTime: Long = 0L
    private var isShowMessageRed = false
    /**
     * Set by the first setStartAppCity call; until then onResume does not query coupon ads.
     */
    private var isCityStarted = false
    private var netMonitor: NetConnectivityMonitor? = null
    /**
     * Resource id of the GIF now on the scan button; null until the first load, so the first
     * loadGif always runs.
     */
    private var currentGifId: Int? = null
    /**
     * Last known open charge order; null or empty means none, which decides both the scan GIF and
     * what a scan click does.
     */
    private var chargeOrderId: String? = null
    /**
     * Gift dialog inflated from its ViewStub on first use and kept, because the stub leaves the
     * hierarchy once inflated.
     */
    private var couponDialogView: View? = null
    /**
     * Non-null only while the banner is attached; it blocks a second banner and is cleared in
     * onCloseAdBanner.
     */
    private var adBannerView: MainAdView? = null
    /**
     * Non-null only while the coupon popup is attached; it blocks duplicate queries and views and
     * is cleared in onCloseCouponAd.
     */
    private var adCouponView: CouponAdView? = null
    override var isShowHeader: Boolean = false

    companion object {
        private const val TAG = "MainActivity"
        private const val FRAGMENT_TAGS = "fragment_tags"
        private const val CURRENT_TAB = "current_tab"

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(it, MainActivity::class.java)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; from an Activity the transition animation is turned off
                // instead.
                val fromActivity = it is Activity
                if (fromActivity.not()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                it.startActivity(intent)
                if (fromActivity) {
                    (it as Activity).overridePendingTransition(0, 0)
                }
            }
        }

        fun startMain(context: Context?, lng: Double, lat: Double, address: String, city: String, from: Int) {
            context?.let { con ->
                val intent = Intent(con, MainActivity::class.java)
                // Coordinates, city, address and origin code travel as extras under these keys for
                // whoever reads this intent.
                intent.putExtra("key_lng", lng)
                intent.putExtra("key_lat", lat)
                intent.putExtra("key_city", city)
                intent.putExtra("key_address", address)
                intent.putExtra("key_from", from)
                con.startActivity(intent)
            }
        }
    }

    override val layoutId: Int = R.layout.sc_app_activity_main

    override fun initPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tab tags and current tab are restored before super is called, so setup that runs inside
        // super.onCreate and reads these fields already sees them.
        savedInstanceState?.let {
            fragmentTags = it.getStringArrayList(FRAGMENT_TAGS)
            currentTab = it.getInt(CURRENT_TAB)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while the adapter does not exist; otherwise its current fragment tags
        // are saved for updateFragments on recreation.
        fragmentAdapter?.let {
            outState.putStringArrayList(FRAGMENT_TAGS, it.fragmentTags)
            outState.putInt(CURRENT_TAB, currentTab)
        }
    }

    private fun initNetMonitor() {
        netMonitor = NetConnectivityMonitor(this, this)
        netMonitor?.register()
    }

    override fun initContentView() {
        super.initContentView()
        initNetMonitor()
        //加载首页扫一扫按钮
        loadGif(R.drawable.sc_app_icon_scan_status)
        //点击事件监听
        bindTabClicks()
        //初始化ViewPager+Fragment
        initViewPager()
        //添加Fragment并设置Tab
        initTabFragments()
        //首页数据初始化
        ProviderManager.getInstance().appProvider?.init(this)
        // The activity is passed twice, as context and as the IRefreshRedPoint callback, so the
        // settings result arrives in onRefreshPoint.
        ProviderManager.getInstance().settingProvider?.queryRedPoint(this, this)
        ProviderManager.getInstance().advertProvider?.updateAdvert(this)
        //恢复当前要显示的Tab
        restoreCurrentTab()
    }

    /**
     * Tab标签的点击事件监听
     */
    private fun bindTabClicks() {
        findViewById<View>(R.id.include_station_map)?.setOnClickListener(this)
        findViewById<View>(R.id.include_station_list)?.setOnClickListener(this)
        findViewById<View>(R.id.include_activity)?.setOnClickListener(this)
        findViewById<View>(R.id.include_mine)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_tab_scan)?.setOnClickListener(this)
    }

    /**
     * ViewPager初始化
     */
    private fun initViewPager() {
        fragmentAdapter = ScFragmentAdapter(supportFragmentManager, fragments, titles)
        val pager = findViewById<NoScrollViewPager>(R.id.viewpager)
        pager?.adapter = fragmentAdapter
    }

    /**
     * ViewPager中添加四个Fragment
     */
    private fun initTabFragments() {
        //地图
        ProviderManager.getInstance().stationMapProvider?.createMapFragment(this)?.let {
            // A provider may return null, which leaves that page and title out; the title list
            // stays index-aligned with the fragment list.
            fragments.add(it)
            titles.add(getString(R.string.sc_app_tab_station_map))
        }
        //列表
        ProviderManager.getInstance().stationMapProvider?.createStationListFragment(this)?.let {
            fragments.add(it)
            titles.add(getString(R.string.sc_app_tab_station_list))
        }
        //活动列表
        val offerFragment = ProviderManager.getInstance().messageProvider?.createSpecialOfferFragment(this)
        offerFragment?.let {
            fragments.add(it)
            titles.add(getString(R.string.sc_app_tab_activity))
        }
        //个人中心
        mineFragment = MineFragment()
        mineFragment?.let {
            fragments.add(it)
            titles.add(getString(R.string.sc_app_tab_mine))
        }
        // Tabs are added first and the adapter is refreshed once afterwards, with any restored
        // tags.
        fragmentAdapter?.updateFragments(fragments, fragmentTags)
        val pager = findViewById<NoScrollViewPager>(R.id.viewpager)
        // The limit equals the page count, for example 4, so every tab fragment stays alive while
        // switching tabs.
        pager.offscreenPageLimit = fragments.size
        //初始化Tab
        for (i in fragments.indices) {
            val title = titles[i]
            val view: View?
            val drawableRes: Int
            // Tab views are chosen by index, not by fragment; if the map provider returns nothing,
            // the list fragment sits at index 0 and takes the map tab's view, and index 3 and
            // above all use the "mine" view.
            when (i) {
                0 -> {
                    view = findViewById(R.id.include_station_map)
                    drawableRes = R.drawable.sc_app_selector_tab_station_map
                }
                1 -> {
                    view = findViewById(R.id.include_station_list)
                    drawableRes = R.drawable.sc_app_selector_tab_station_list
                }
                2 -> {
                    view = findViewById(R.id.include_activity)
                    drawableRes = R.drawable.sc_app_selector_tab_activity
                }
                else -> {
                    view = findViewById(R.id.include_mine)
                    drawableRes = R.drawable.sc_app_selector_tab_mine
                }
            }
            setTabView(view, title, drawableRes)
        }
    }

    private fun restoreCurrentTab() {
        // Any saved value above 2 falls to the "mine" tab at index 3.
        when (currentTab) {
            0 -> switchToTab(findViewById(R.id.include_station_map), 0)
            1 -> switchToTab(findViewById(R.id.include_station_list), 1)
            2 -> switchToTab(findViewById(R.id.include_activity), 2)
            else -> switchToTab(findViewById(R.id.include_mine), 3)
        }
    }

    private fun setTabView(view: View?, title: String, drawableRes: Int) {
        view?.let {
            // Each tab view is expected to contain a textview and a v_red_dot child; every red
            // point starts hidden.
            val textView: TextView = it.findViewById(R.id.textview)
            textView.text = title
            val imageView: RedPointImageView = it.findViewById(R.id.v_red_dot)
            imageView.setImageResource(drawableRes)
            imageView.setShowRedPoint(false)
            if (getString(R.string.sc_app_tab_mine) == title) {
                ivMine = imageView
            }
        }
    }

    private fun loadGif(gifId: Int) {
        // Loading is skipped when the requested GIF is already shown, so repeated order results do
        // not restart the animation.
        if (null == currentGifId || currentGifId != gifId) {
            currentGifId = gifId
            val view = findViewById<AppCompatImageView>(R.id.iv_tab_scan)
            ImageLoader.loadGif(this, view, gifId)
        }
    }

    override fun onResume() {
        super.onResume()
        // A logged-in user gets fresh account, order and red-point data; a logged-out user gets
        // the idle scan GIF and a cleared message red point.
        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            //登录，刷新账户信息
            mPresenter?.queryAccount()
            //登录，刷新订单状态
            mPresenter?.queryChargeOrder(false)
            //登录，刷新是否红点
            mPresenter?.queryRedPoint()
        }else{
            loadGif(R.drawable.sc_app_icon_scan_status)
            setMessageRedPoint(false)
        }

        //刷新首页广告位
        ProviderManager.getInstance().stationMapProvider?.getLocationCityName(this)?.let {
            if (it.isNotEmpty()) {
                val cityName = it
                mPresenter?.queryHomeAdList("", cityName)
            }
        }
        //已定位城市，查询优惠券弹框
        if (isCityStarted) {
            queryCouponAd()
        }
    }

    /**
     * 刷新消息中心活动红点
     */
    override fun queryRedPointSuccess(bean: RedPointBean?) {
        bean?.let {
            setMessageRedPoint(it.serviceNoticeCount?:0 > 0)
        }
    }

    /**
     * 设置活动消息红点、设置页红点
     */
    private fun setMessageRedPoint(isShow: Boolean) {
        isShowMessageRed = isShow
        mineFragment?.setMessageRedPoint(isShowMessageRed)
        //更新"我的"红点
        setMineRedPoint()
    }

    /**
     * When an already running instance receives a new intent, it is handed to the station map
     * provider as destination info.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            ProviderManager.getInstance().stationMapProvider?.setDestinationInfo(it)
        }
    }

    /**
     * 账户信息，准备优惠券弹框数据
     */
    override fun queryAccountSuccess(bean: AccountBean?) {
        // The account goes to the "mine" fragment first; the gift dialog appears only for a user
        // flagged isNewUser == 1.
        mineFragment?.queryAccountSuccess(bean)
        bean?.let {
            if (it.isNewUser == 1) {
                showCouponDialog(it.donationAmount)
            }
        }
    }

    /**
     * 当前订单状态
     */
    override fun queryChargeOrderSuccess(isShowLoading: Boolean, orderBean: AppChargeOrderBean?) {
        // A null result changes nothing; otherwise the order id is stored and the scan GIF follows
        // it.
        orderBean?.let {
            chargeOrderId = it.chargeOrderId
            if (chargeOrderId.isNullOrEmpty()) {
                loadGif(R.drawable.sc_app_icon_scan_status)
            } else {
                loadGif(R.drawable.sc_app_icon_scan_charge)
            }
            // isShowLoading is true only on the scan-click path: no open order opens the camera
            // check, and an open order resumes charging with its operator, pile and order ids.
            if (isShowLoading) {
                if(chargeOrderId.isNullOrEmpty()){
                    requestPermissionCameraWithPermissionCheck()
                }else{
                    ProviderManager.getInstance().chargeProvider?.startCharging(this, it.operatorId.orEmpty(), it.pileCode.orEmpty(), chargeOrderId.orEmpty())
                }
            }
        }
    }

    override fun queryChargeOrderFail(code: Int?, message: String?) {
        loadGif(R.drawable.sc_app_icon_scan_status)
    }

    /**
     * Settings reported a red point change, so both the fragment's settings dot and the tab's
     * combined dot are refreshed.
     */
    override fun onRefreshPoint() {
        mineFragment?.onRefreshSettingRedPoint()
        setMineRedPoint()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first event of a back press counts, so holding the key does not pass the
        // two-second exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * "个人中心"设置页通知红点和消息红点
     */
    private fun setMineRedPoint() {
        // The tab dot is the OR of the settings provider's red point and the message red point;
        // either one turns it on.
        if (ProviderManager.getInstance().settingProvider?.hasRedPoint() == true || isShowMessageRed) {
            ivMine?.setShowRedPoint(true)
        } else {
            ivMine?.setShowRedPoint(false)
        }
    }

    private fun exit() {
        // A press more than 2000 ms after the last tip shows the tip again; for example a press at
        // 1000 ms shows it and a press at 2500 ms finishes the activity, but a press at 3500 ms
        // shows the tip once more.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(getString(R.string.sc_app_exit_tip))
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.include_station_map -> switchToTab(findViewById(R.id.include_station_map), 0)
            R.id.include_station_list -> switchToTab(findViewById(R.id.include_station_list), 1)
            R.id.include_activity -> switchToTab(findViewById(R.id.include_activity), 2)
            R.id.include_mine -> switchToTab(findViewById(R.id.include_mine), 3)
            R.id.iv_tab_scan -> {
                // A logged-in user with a known order has the order queried again with
                // isShowLoading true, so queryChargeOrderSuccess decides between scanning and
                // resuming; everyone else goes straight to the camera check.
                val loginProvider = ProviderManager.getInstance().loginProvider
                if (loginProvider?.isLogin() == true) {
                    if (chargeOrderId.isNullOrEmpty()) {
                        //没有订单则直接允许扫码
                        requestPermissionCameraWithPermissionCheck()
                    } else {
                        mPresenter?.queryChargeOrder(true)
                    }
                } else {
                    requestPermissionCameraWithPermissionCheck()
                }
            }
        }
    }

    /**
     * Pager page and tab highlight are set together, so currentTab always matches the selected tab
     * view.
     */
    private fun switchToTab(view: View, tab: Int) {
        currentTab = tab
        val pager = findViewById<NoScrollViewPager>(R.id.viewpager)
        pager?.setCurrentItem(currentTab)
        updateCurrentTabView(view)
    }

    /**
     * 更新Tab效果
     */
    private fun updateCurrentTabView(v: View) {
        // The old tab is enabled and unselected only when it is a different view; the new tab is
        // disabled so it ignores clicks while shown.
        if (null != currentTabView) {
            if (currentTabView?.id != v.id) {
                currentTabView?.isEnabled = true
                currentTabView?.isSelected = false
            }
        }
        v.isEnabled = false
        v.isSelected = true
        currentTabView = v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference given to the app provider in initContentView, unregisters the
        // network monitor and drops its listener.
        ProviderManager.getInstance().appProvider?.init(null)
        netMonitor?.unregister()
        netMonitor?.listener = null
        netMonitor = null
    }

    /**
     * 弹框显示注册赠送金额
     */
    private fun showCouponDialog(amount: Int) {
        // Nothing shows for an amount of zero or less; the text formats the amount into the tips
        // string.
        if (amount > 0) {
            if (null == couponDialogView) {
                val viewStub = findViewById<ViewStub>(R.id.vs_coupon_dialog)
                couponDialogView = viewStub?.inflate()
            }
            couponDialogView?.visibility = View.VISIBLE
            // The empty listener makes the dialog's root clickable, so taps on it do not reach the
            // views beneath.
            couponDialogView?.setOnClickListener { }
            // Listeners are set again on each show; "view coupons" hides the dialog before opening
            // the charge card list.
            couponDialogView?.findViewById<TextView>(R.id.btn_app_view_coupon_list)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    couponDialogView?.visibility = View.GONE
                    ProviderManager.getInstance().messageProvider?.startChargeCardList(this@MainActivity)
                }
            })
            couponDialogView?.findViewById<ImageView>(R.id.iv_app_close_coupon)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    couponDialogView?.visibility = View.GONE
                }
            })
            couponDialogView?.findViewById<TextView>(R.id.tv_app_coupon_tips)?.text = getString(R.string.sc_app_coupon_dialog_tips, amount)
        }
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        // After reconnecting, the settings red point is queried again; tokenFailure on the mine
        // fragment runs on every change, connected or not.
        if(isConnected){
            //网络已连接，查询是否显示设置红点
            ProviderManager.getInstance().settingProvider?.queryRedPoint(this, this)
        }
        mineFragment?.tokenFailure()
    }

    fun setMineHeaderHeight(height: Int) {
        var mHeight = height
        // Negative heights are clamped to 0 before they reach the fragment.
        if (mHeight < 0) mHeight = 0
        mineFragment?.setMineHeaderHeight(mHeight)
    }

    /**
     * 首页定位获取到当前城市
     */
    fun setStartAppCity(cityCode: String, cityName: String) {
        // Only the first location fix sets the presenter's location, while the ad query and the
        // location cache run on every call with the given values.
        if (isCityStarted.not()) {
            isCityStarted = true
            //首次定位，设置当前城市
            mPresenter?.setLocation(cityCode, cityName)
        }
        //刷新首页广告位
        if (TextUtils.isEmpty(cityName).not()) {
            mPresenter?.queryHomeAdList("", cityName)
        }
        //缓存位置信息
        ProviderManager.getInstance().messageProvider?.setLocation(cityName, cityCode)
    }

    /**
     * 首页Banner广告列表
     */
    override fun queryHomeAdListSuccess(list: MutableList<HomeAdBean>?) {
        // A non-empty ad list shows the full-screen banner. The coupon popup is then deferred
        // until the banner is closed, in onCloseAdBanner. An empty or null list queries coupons
        // right away. An answer while a banner is shown (onResume and the location fix both ask)
        // adds nothing.
        if (adBannerView != null) return
        if (list != null && list.size > 0) {
            adBannerView = MainAdView(this)
            adBannerView?.setId(R.id.v_main_ad)
            adBannerView?.setListener(this)
            // The ConstraintSet addresses views by id, which is why the id is set first; binding
            // all four edges to the parent with MATCH_CONSTRAINT makes the banner fill the
            // container.
            val parentLayout = ConstraintSet()
            parentLayout.constrainWidth(R.id.v_main_ad, ConstraintSet.MATCH_CONSTRAINT)
            parentLayout.constrainHeight(R.id.v_main_ad, ConstraintSet.MATCH_CONSTRAINT)
            parentLayout.connect(R.id.v_main_ad, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            parentLayout.connect(R.id.v_main_ad, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            parentLayout.connect(R.id.v_main_ad, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            parentLayout.connect(R.id.v_main_ad, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            //添加布局
            findViewById<ConstraintLayout>(R.id.cl_main_container)?.addView(adBannerView)
            //添加动画
            TransitionManager.beginDelayedTransition(findViewById(R.id.cl_main_container))
            //应用约束
            parentLayout.applyTo(findViewById(R.id.cl_main_container))
            //加载数据
            adBannerView?.setData(list)
        } else {
            // With no banner to show, the coupon popup is queried at once instead of after the
            // banner closes.
            queryCouponAd()
        }
    }

    /**
     * 查询优惠券列表
     */
    private fun queryCouponAd() {
        // Queries only for a logged-in user, only while no coupon popup is attached, and only with
        // a non-empty shared city uuid.
        if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
            if (null == adCouponView) {
                ProviderManager.getInstance().stationMapProvider?.getShareCityUuid()?.let {
                    if (it.isNotEmpty()) {
                        val cityCode = it
                        mPresenter?.queryCouponAd(cityCode)
                    }
                }
            }
        }
    }

    /**
     * 优惠券列表
     */
    override fun queryCouponAdSuccess(bean: CouponAdBean?) {
        // A null bean or an empty coupon list shows nothing, and a popup already attached stops a
        // second one.
        bean?.let {
            if (it.coupons.isNullOrEmpty().not()) {
                if (null != adCouponView) {
                    return
                }
                adCouponView = CouponAdView(this)
                adCouponView?.setListener(this)
                adCouponView?.setId(R.id.v_main_coupon_ad)
                // Built like the banner: the popup fills the container by its id, and the delayed
                // transition animates the constraint change.
                val parentLayout = ConstraintSet()
                parentLayout.constrainWidth(R.id.v_main_coupon_ad, ConstraintSet.MATCH_CONSTRAINT)
                parentLayout.constrainHeight(R.id.v_main_coupon_ad, ConstraintSet.MATCH_CONSTRAINT)
                parentLayout.connect(R.id.v_main_coupon_ad, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                parentLayout.connect(R.id.v_main_coupon_ad, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                parentLayout.connect(R.id.v_main_coupon_ad, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                parentLayout.connect(R.id.v_main_coupon_ad, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                //添加布局
                findViewById<ConstraintLayout>(R.id.cl_main_container)?.addView(adCouponView)
                //添加动画
                TransitionManager.beginDelayedTransition(findViewById(R.id.cl_main_container))
                //应用约束
                parentLayout.applyTo(findViewById(R.id.cl_main_container))
                //加载数据
                adCouponView?.setData(bean)
            }
        }
    }

    /**
     * 关闭优惠券弹框
     */
    override fun onCloseCouponAd() {
        // Detaching the view, dropping its listener and clearing the field lets a later coupon
        // result show a new popup.
        if (null != adCouponView) {
            findViewById<ConstraintLayout>(R.id.cl_main_container)?.removeView(adCouponView)
        }
        adCouponView?.setListener(null)
        adCouponView = null
    }

    /**
     * 关闭Banner弹框
     */
    override fun onCloseAdBanner() {
        // Besides tearing down the banner, closing it runs the coupon query held back in
        // queryHomeAdListSuccess.
        if (null != adBannerView) {
            findViewById<ConstraintLayout>(R.id.cl_main_container)?.removeView(adBannerView)
        }
        adBannerView?.setListener(null)
        adBannerView = null
        queryCouponAd()
    }

    /**
     * Banner弹框被点击
     */
    override fun onBannerClick(bean: HomeAdBean?) {
        // putType 1 opens the link URL, 2 shows a dialog only when both content and title are
        // non-empty, and 3 opens a mini program; any other or null putType does nothing. Any click
        // with a non-empty uuid is still recorded.
        bean?.let {
            if (null != it.putType && it.putType == 1) {
                //URL
                BubbleActionHandler.openUrl(this, it.linkUrl.orEmpty())
            } else if (null != it.putType && it.putType == 2) {
                //图文
                if (TextUtils.isEmpty(it.contentMsg).not() && TextUtils.isEmpty(it.title).not()) {
                    BubbleActionHandler.showDialog(this, it.contentMsg.orEmpty(), it.title.orEmpty())
                }
            } else if (null != it.putType && it.putType == 3) {
                //小程序
                ProviderManager.getInstance().messageProvider?.gotoMiniProgram(it.miniProgramUserName, it.miniProgramPath, this)
            }
            if (TextUtils.isEmpty(it.uuid).not()) {
                mPresenter?.recordAdClick(it.uuid.orEmpty())
            }
        }
    }

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// The PermissionsDispatcher overload routes the result to the camera method's granted,
		// denied or never-ask-again handler.
		onRequestPermissionsResult(requestCode, grantResults)
	}

	/**
	 * 已获得相机权限，开始扫码
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
	fun requestPermissionCamera() {
        // Reached only once the camera permission is held, through
        // requestPermissionCameraWithPermissionCheck.
        ProviderManager.getInstance().chargeProvider?.startScan(this)
	}
	
	/**
	 * 相机权限被拒绝
	 */
	@OnPermissionDenied(Manifest.permission.CAMERA)
	fun onPermissionCameraDenied() {
		// A denial and a "never ask again" denial show the same tip.
		showToast(R.string.sc_app_camera_permission_denied_tips)
    }
	
	/**
	 * 相机权限被拒绝，且点了不再提醒
	 */
	@OnNeverAskAgain(Manifest.permission.CAMERA)
	fun onPermissionCameraNeverAskAgain() {
		showToast(R.string.sc_app_camera_permission_denied_tips)
    }

    override fun queryAvailableCouponSuccess() {}
}
