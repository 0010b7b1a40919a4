/*
 * Shows one charging station's details in a swipe-refresh list whose rows come from
 * NearStationDetailAdapter wrapped by HeaderAndFooterWrapper: station, tag, operator and phone
 * views are added as headers, and fee-rule and comment views are added as footers. Each onResume
 * calls onRefresh, which asks NearDetailPresenter for the station overview. The presenter answers
 * through the NearDetailContract.View callbacks. queryStationOverviewSuccess builds or refreshes
 * each section view, then chains a comment-or-guide query. A scroll listener and five tab buttons
 * keep a title bar in step with list positions, and those positions shift by one when the
 * guide-tips header exists. Collect, share, correction, scan-to-charge and phone actions go
 * through ProviderManager providers, and camera and call access are gated by
 * PermissionsDispatcher-generated checks.
 */
package com.alrebex.sc.stationmap.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.share.ShareManager
import com.alrebex.sc.stationmap.R
import unnamed.NearStationDetailAdapter
import com.alrebex.sc.stationmap.bean.AppChargeOrderBean
import com.alrebex.sc.stationmap.bean.ChargeRulesBean
import com.alrebex.sc.stationmap.bean.ChargeStationBean
import com.alrebex.sc.stationmap.bean.ChargeStationDetailBean
import com.alrebex.sc.stationmap.bean.ChargeStationFeatureBean
import com.alrebex.sc.stationmap.bean.ChargeStationPileBean
import com.alrebex.sc.stationmap.bean.CommentOrGuideBean
import com.alrebex.sc.stationmap.bean.FacilityDetailBean
import com.alrebex.sc.stationmap.bean.OrderCommentListBean
import com.alrebex.sc.stationmap.contract.NearDetailContract
import com.alrebex.sc.stationmap.dialog.StationFeatureDialog
import com.alrebex.sc.stationmap.dialog.StationTagDialogFragment
import com.alrebex.sc.stationmap.presenter.NearDetailPresenter
import com.alrebex.sc.stationmap.view.ChargeStationCommentView
import com.alrebex.sc.stationmap.view.ChargeStationFeeRuleView
import com.alrebex.sc.stationmap.view.ChargeStationGuideTipsView
import com.alrebex.sc.stationmap.view.ChargeStationGuideView
import com.alrebex.sc.stationmap.view.ChargeStationLocationView
import com.alrebex.sc.stationmap.view.ChargeStationOperatorView
import com.alrebex.sc.stationmap.view.ChargeStationTagView
import com.alrebex.sc.stationmap.view.ChargeStationTelephoneView
import com.alrebex.sc.ui.BaseApplication
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.HeaderAndFooterWrapper
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.view.ShareDialog
import kotlinx.android.synthetic.main.sc_station_detail_header_action.*
import kotlinx.android.synthetic.main.sc_station_detail_list.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import unnamed.DensityUtils
import unnamed.MoneyFormatter
import unnamed.NearStationManager
import unnamed.NetworkUtils
import unnamed.PhoneUtils
import unnamed.ProviderManager
import unnamed.ShareContent
import unnamed.ShareTask
import unnamed.StationMapRouter

/**
 * 车站详情
 */
@RuntimePermissions
class NearStationDetailActivity :
    BaseSwipeRefreshActivity<NearDetailPresenter, NearDetailContract.View, HeaderAndFooterWrapper>(),
    NearDetailContract.View,
    View.OnClickListener, OnPreviewListener, ChargeStationGuideView.OnGuideLikeListener,
    ChargeStationTagView.OnClickPhoneListener, ShareDialog.OnShareListener {

    /**
     * Inner pile adapter, created in getPullLayoutListAdapter. It must exist before any code calls
     * setData, addData or reads itemCount on it.
     */
    private lateinit var mAdapter: NearStationDetailAdapter

    //指南提示
    private var mGuideTipsView: ChargeStationGuideTipsView? = null
    //电话
    private var mServiceTeleView: ChargeStationTelephoneView? = null
    //地址
    private var mLocationView: ChargeStationLocationView? = null
    //运营商
    private var mOperatorView: ChargeStationOperatorView? = null
    //标签
    private var mTagView: ChargeStationTagView? = null
    //收费规则
    private var mChargeStationFeeRuleView: ChargeStationFeeRuleView? = null
    //评论
    private var mChargeStationCommentView: ChargeStationCommentView? = null

    /**
     * Pixel sizes cached in initContentView; every use falls back to 0 through ?: if it is read
     * earlier. dp40 is both the offset for tab jumps and the margin subtracted from an item's top
     * when the scroll listener picks the selected tab.
     */
    private var dp40: Int? = null
    private var dp4: Int? = null
    private var dp6: Int? = null
    private var dp7: Int? = null

    /**
     * Stored by onClickPhone so that requestCallPermission, which runs only after the permission
     * result, can still read the number and its type.
     */
    private var callPhone: String? = null       // 拨打的电话号码
    private var callPhoneType: Int? = null      // 拨打电话类型

    /**
     * Set in queryChargeOrderSuccess. A non-empty value makes a logged-in scan-button click skip
     * the camera check and only call setShowLoading(true).
     */
    private var mChargeOrderId: String? = null   // 充电订单id
    override var isShowHeader: Boolean = false//是否显示头部导航栏
    /**
     * Mirrors the last state given to setCollectIcon. resetHeaderOtherResource checks it so that
     * restyling the header does not replace the collected icon with an uncollected one.
     */
    private var currentLike: Boolean = false
    /**
     * Title shown while the header is opaque. setChargeStationBean sets it, cut to eight
     * characters plus an ellipsis.
     */
    var mStationName: String? = null
    /**
     * Activity label from the station info; showFeeTags adds it as a tag whenever it is non-empty.
     */
    private var mActivityShow: String? = null
    private var ivCollect: ImageView? = null
    /**
     * Latest station info. Its isCollect field chooses which collect request is sent, and
     * collectSuccess flips it locally.
     */
    private var mChargeStationBean: ChargeStationBean? = null
    private var mChargeStationId: String? = null//返回上一个页面时传递的stationUuid，取消收藏时为stationUuid，收藏时为""
    /**
     * Also read by setCollectIcon to pick the uncollected icon variant that matches the current
     * header style.
     */
    private var currentTranslate = true//判断头部菜单栏的样式

    /**
     * Station id used by every query, collect request, share URL and correction route. onRefresh
     * does nothing while it is null.
     */
    @JvmField
    var stationUuid: String? = null
    /**
     * Copied onto the operator and location views before they refresh; defaults to 0.
     */
    @JvmField
    var stationDistance: Float? = 0f

    /**
     * REQUEST_CODE_LOGIN is passed to the login provider. KEY_STATION_ID is the extra key in the
     * result intent set on back navigation.
     */
    companion object {
        const val TAG = "NearStationDetailActivity"
        const val REQUEST_CODE_LOGIN = 0x1000
        const val KEY_STATION_ID = "stationId"
    }

    override val layoutId: Int = R.layout.sc_station_detail_list

    /**
     * Returns a fresh presenter whenever the base class asks, so no presenter state is carried
     * over.
     */
    override fun initPresenter(): NearDetailPresenter {
        return NearDetailPresenter()
    }

    /**
     * 初始化view
     */
    override fun initContentView() {
        super.initContentView()

        //dp转px
        dp40 = DensityUtils.dp2px(this, 40f)
        dp4 = DensityUtils.dp2px(this, 4f)
        dp6 = DensityUtils.dp2px(this, 6f)
        dp7 = DensityUtils.dp2px(this, 7f)

        val view = LayoutInflater.from(this)
            .inflate(R.layout.sc_station_detail_header_action, null, false)
        // setHeaderView must run before resetHeaderOtherResource below, which styles the collect,
        // share and correct icons through synthetic accessors on this layout.
        setHeaderView(view)
        setTitleSelected()

        //初始化头部样式
        resetHeaderOtherResource(true)
        // The collect icon is kept in a field because setCollectIcon swaps its image later; the
        // share and correct icons only need click listeners.
        ivCollect = view.findViewById(R.id.iv_station_detail_collect)
        ivCollect?.setOnClickListener(this)
        val ivShare = view.findViewById<ImageView>(R.id.iv_station_detail_share)
        ivShare.setOnClickListener(this)
        val ivCorrect = view.findViewById<ImageView>(R.id.iv_station_detail_correct)
        ivCorrect.setOnClickListener(this)

        mPullLayout?.setEdgeEnabled(2, false)
        mPullLayout?.setEdgeEnabled(8, false)

        //不设置分割线
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)

        // Maps the first visible list position to the tab to highlight and switches the header
        // style. It only acts while the list can still scroll up, so nothing changes here once the
        // list is back at the very top.
        mEmptyRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.canScrollVertically(-1)) {
                    // The cast assumes the base class gave the list a LinearLayoutManager; any
                    // other manager would throw here.
                    val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    // The tab choice uses the top of the item after the first visible one, that is
                    // how close the next section is to the header. A view that is not laid out
                    // counts as top 0.
                    val findViewByPosition = layoutManager.findViewByPosition(firstPosition + 1)
                    val top = findViewByPosition?.top ?: 0
                    // Footer positions come after the inner adapter's rows, so the comment
                    // branches compare against itemCount plus a constant.
                    val itemCount = mAdapter.itemCount
                    val temp = dp40 ?: 0
                    // At position 0, while the next item's top is still below the header height,
                    // the header stays transparent and the title bar is hidden. Otherwise the
                    // title bar is placed just under the header, the place tab is selected and the
                    // header turns opaque.
                    if (firstPosition == 0) {//头部
                        if (top > getHeaderHeight()) {
                            resetHeaderOtherResource(true)
                            detail_title_bar?.visibility = View.GONE
                        } else {
                            //设置top
                            val layoutParams = detail_title_bar.layoutParams
                            // A top margin can only be set on ConstraintLayout params; any other
                            // params type leaves the margin as it was.
                            if (layoutParams is ConstraintLayout.LayoutParams) {
                                layoutParams.topMargin = getHeaderHeight()
                                detail_title_bar.layoutParams = layoutParams
                            }

                            detail_title_bar?.visibility = View.VISIBLE
                            setHeaderBar(true, false, false, false, false)
                            resetHeaderOtherResource(false)
                        }
                    } else if (firstPosition == 3 && mGuideTipsView != null) {//资费
                        setHeaderBar(
                            top >= getHeaderHeight(),
                            top < getHeaderHeight(),
                            false,
                            false,
                            false
                        )

                    } else if (firstPosition == 1 && mGuideTipsView == null) {//资费
                        setHeaderBar(
                            top >= getHeaderHeight(),
                            top < getHeaderHeight(),
                            false,
                            false,
                            false
                        )
                    } else if (firstPosition == 3 && mGuideTipsView == null) {//桩数据
                        if (top - temp < getHeaderHeight()) {
                            setHeaderBar(false, false, true, false, false)
                        } else {
                            setHeaderBar(false, true, false, false, false)
                        }

                    } else if (firstPosition == 4 && mGuideTipsView != null) {//桩数据
                        if (top - temp < getHeaderHeight()) {
                            setHeaderBar(false, false, true, false, false)
                        } else {
                            setHeaderBar(false, true, false, false, false)
                        }

                    } else if (firstPosition == (itemCount + 3) && mGuideTipsView == null) {//评论
                        if (top - temp < getHeaderHeight()) {
                            setHeaderBar(false, false, false, false, true)
                        } else {
                            setHeaderBar(false, false, true, false, false)
                        }

                    } else if (firstPosition == (itemCount + 4) && mGuideTipsView != null) {//评论
                        if (top - temp < getHeaderHeight()) {
                            setHeaderBar(false, false, false, false, true)
                        } else {
                            setHeaderBar(false, false, true, false, false)
                        }
                    }
                }
            }

        })
        //位置
        detail_title_place.setOnClickListener {
            // Each tab scrolls its target position to dp40 below the top, which matches the dp40
            // margin the scroll listener subtracts.
            val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(1, dp40 ?: 0)
        }
        //资费
        detail_title_price.setOnClickListener {
            // The price target is position 3, or 4 when the guide-tips header exists.
            val index = if (mGuideTipsView == null) {
                3
            } else {
                4
            }
            val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(index, dp40 ?: 0)
        }
        //桩数据
        detail_title_ternial.setOnClickListener {
            // The terminal target is one past price: 4, or 5 with guide tips.
            val index = if (mGuideTipsView == null) {
                4
            } else {
                5
            }
            val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(index, dp40 ?: 0)
        }
        //评论
        detail_title_comment.setOnClickListener {
            // The comment target sits past the inner rows: itemCount + 5 with guide tips,
            // itemCount + 4 without. With one row that is 6 or 5.
            var index = mAdapter.itemCount + 5
            if (mGuideTipsView == null) {
                index = mAdapter.itemCount + 4
            }
            val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(index, dp40 ?: 0)
        }
        //指南
        detail_title_guide.setOnClickListener {
            val layoutManager = mEmptyRecyclerView?.layoutManager as LinearLayoutManager
            // The guide target is itemCount + 2 whether or not the guide-tips header exists.
            val index = (mAdapter.itemCount + 2)
            layoutManager.scrollToPositionWithOffset(index, dp40 ?: 0)
        }

        //充电扫码
        detail_modify_scan.setOnClickListener(this)

        // Refresh handling from the base class is set up last, after all listeners are attached.
        initRefresh()
    }

    /**
     * Each flag passed as true marks its tab selected. Every call in this class passes exactly one
     * true, so one tab is lit at a time. Note that guide comes before comment in the parameter
     * order.
     */
    private fun setHeaderBar(
        place: Boolean, price: Boolean, terminal: Boolean,
        guide: Boolean, comment: Boolean
    ) {
        detail_title_place.isSelected = place
        detail_title_price.isSelected = price
        detail_title_ternial.isSelected = terminal
        detail_title_comment.isSelected = comment
        detail_title_guide.isSelected = guide
    }

    /**
     * Called by the base class to build the list adapter. It also initialises the lateinit
     * mAdapter, which later code relies on.
     */
    override fun getPullLayoutListAdapter(): HeaderAndFooterWrapper {
        mAdapter = NearStationDetailAdapter(this)
        return HeaderAndFooterWrapper(mAdapter)
    }

    /**
     * The bottom bar and header icons hide together with the empty or error view, and
     * hideEmptyOrErrorView brings them back.
     */
    override fun showEmptyOrErrorView() {
        super.showEmptyOrErrorView()
        detail_bottom_bar?.visibility = View.GONE
        setHeaderActionVisible(false)
    }

    override fun hideEmptyOrErrorView() {
        super.hideEmptyOrErrorView()
        detail_bottom_bar?.visibility = View.VISIBLE
        setHeaderActionVisible(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.detail_modify_scan -> {
                // A logged-in user with a known order id only gets setShowLoading(true) sent to
                // the presenter; queryChargeOrderSuccess starts charging or scanning only when its
                // isShowLoading argument is true. With no order, or with no login, the camera
                // permission check runs, and once the permission is granted
                // requestPermissionCamera opens the scanner.
                if (ProviderManager.getInstance().loginProvider?.isLogin() == true) {
                    if (!mChargeOrderId.isNullOrEmpty()) {
                        //直接充电
                        mPresenter?.setShowLoading(true)
                    } else {
                        //进入扫码页面；有权限进入扫码页面
                        requestPermissionCameraWithPermissionCheck()
                    }
                } else {
                    //未登录，直接进入扫码界面
                    requestPermissionCameraWithPermissionCheck()
                }
            }
            R.id.iv_station_detail_collect -> {
                //数据请求
                val providerInterface = ProviderManager.getInstance().loginProvider
                // A logged-in user sends collect type 1 when isCollect is 0 and type 2 for any
                // other value; collectSuccess flips the flag afterwards. Nothing is sent while
                // stationUuid is null. A user who is not logged in is sent to login with
                // REQUEST_CODE_LOGIN.
                if (providerInterface?.isLogin() == true) {
                    stationUuid?.let {
                        if (mChargeStationBean?.isCollect == 0) {
                            mPresenter?.collect(it, 1)
                        } else {
                            mPresenter?.collect(it, 2)
                        }
                    }
                } else {
                    val loginProvider = ProviderManager.getInstance().loginProvider
                    loginProvider?.login(this, REQUEST_CODE_LOGIN)
                }
            }
            R.id.iv_station_detail_share -> {
                val newInstance = ShareDialog.newInstance()
                // The activity is the dialog's listener, so a choice in the dialog arrives at
                // onShareWxSession or onShareWxTimeline.
                newInstance.listener = this
                newInstance.show(supportFragmentManager, "TAG_SHARE_DIALOG")
            }
            //修正
            R.id.iv_station_detail_correct -> {
                //车站修改
                StationMapRouter.startCorrect(this, stationUuid!!)
            }
        }
    }

    /**
     * Resets paging to the first page so that queryStationOverviewSuccess rebuilds the sections.
     * It uses the last location held by NearStationManager and does nothing without a station id.
     */
    override fun onRefresh() {
        stationUuid?.let {
            mCurrentPage = 1
            mPresenter?.queryStationOverview(
                it,
                NearStationManager.locationLng,
                NearStationManager.locationLat
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The location view is paused and resumed together with the activity.
     */
    override fun onPause() {
        super.onPause()
        mLocationView?.let {
            it.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the whole overview, so returning from login, scanning or charging
        // shows current data. For logged-in users it also passes false to setShowLoading; an order
        // answer with isShowLoading false only relabels the scan button.
        onRefresh()
        mLocationView?.let {
            it.onResume()
        }
        //查询充电订单
        val providerInterface = ProviderManager.getInstance().loginProvider
        if (providerInterface?.isLogin() == true) {
            mPresenter?.setShowLoading(false)
        }
    }

    /**
     * 点赞失败
     */
    override fun addGuideLikeFail(code: Int?, errMsg: String?) {
        // Shows the error text, or an empty string when there is none.
        showToast(errMsg ?: "")
    }

    /**
     * 获取充电订单信息成功
     */
    override fun queryChargeOrderSuccess(isShowLoading: Boolean, orderBean: AppChargeOrderBean?) {
        // A null bean changes nothing. The order id is saved first so the next scan-button click
        // sees it, then the button text and icon switch between the charging and scan-to-charge
        // variants.
        orderBean?.let {
            //保存充电订单id
            mChargeOrderId = orderBean.chargeOrderId
            if (!orderBean.chargeOrderId.isNullOrEmpty()) {
                detail_modify_scan?.text = getString(R.string.sc_station_map_scan_charging)
                detail_modify_scan?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sc_station_detail_icon_charge, 0, 0, 0
                )
            } else {
                detail_modify_scan?.text = getString(R.string.sc_station_map_scan_charge)
                detail_modify_scan?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.sc_station_detail_icon_scan, 0, 0, 0
                )
            }

            //是否跳转
            if (isShowLoading) {
                // Navigation happens only when isShowLoading is true. With no order id the camera
                // permission check leads to the scanner. With an order id the charge provider
                // opens charging, and a missing operator id or pile code is passed as an empty
                // string.
                if (orderBean.chargeOrderId.isNullOrEmpty()) {
                    //跳转扫码界面；能直接跳转的话，就直接跳转
                    requestPermissionCameraWithPermissionCheck()
                } else {
                    //跳转充电界面
                    val chargeProviderInterface = ProviderManager.getInstance().chargeProvider
                    chargeProviderInterface?.startCharging(
                        this,
                        orderBean.operatorId ?: "",
                        orderBean.pileCode ?: "",
                        orderBean.chargeOrderId ?: ""
                    )
                }
            }
        }
    }

    /**
     * 获取充电订单信息失败
     */
    override fun queryChargeOrderFail(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    /**
     * 服务功能详情
     */
    override fun queryFacilityDetailSuccess(bean: FacilityDetailBean?) {
        // Opened in reply to the facility query sent from onClickTag; a null bean is passed on to
        // setData unchanged.
        val newInstance = StationTagDialogFragment.newInstance()
        newInstance.setData(bean)
        newInstance.show(supportFragmentManager, "TAG_SHARE_DIALOG")
    }

    /**
     * 查询车站所有属性信息成功
     */
    override fun queryStationOverviewSuccess(data: ChargeStationDetailBean?) {
        // Sections are rebuilt only when mCurrentPage is 1, which onRefresh ensures. The order
        // matters: setChargeStationBean stores the bean and adds the location header first, and
        // setRulesList creates the fee-rule footer before setConnectorInfoBean hands it to the
        // adapter.
        data?.let {
            //车站基本信息
            if (mCurrentPage == 1) {
                setChargeStationBean(data.stationInfo)
                showGuideTipsView(data.stationInfo?.stationUuid, data.commentUuid)
                showTagView(data.stationInfo)
                showOperatorView(data.stationInfo)
                showServiceTelephone(data.stationInfo?.serviceTel, data.stationInfo?.stationTel)
                setRulesList(data.feeRuleInfo, data.exchangeFeeRuleInfo)
                setConnectorInfoBean(data)
            }
            mPullLayoutListAdapter?.notifyDataSetChanged()
        }
        // The refresh ends and the comment-or-guide query runs even when data is null.
        refreshComplete()
        stationUuid?.let { mPresenter?.queryCommentOrGuide(it) }
    }

    /**
     * 车站标签
     */
    private fun showTagView(bean: ChargeStationBean?) {
        // Nothing is shown when both the feature and facility lists are null or empty, and an
        // existing tag view then keeps its old content.
        if ((bean?.stationFeatureList?.size ?: 0) <= 0 && (bean?.supportingFacilityList?.size
                ?: 0) <= 0
        ) {
            return
        }
        if (bean != null) {
            // Each header view is created and added only once and reused by later refreshes, so
            // repeated onResume calls do not add duplicate headers.
            if (mTagView == null) {
                mTagView = ChargeStationTagView(this)
                mPullLayoutListAdapter?.addHeaderView(mTagView)
            }
            mTagView?.refresh(bean)
            mTagView?.mOnClickPhoneListener = this
        }
    }

    /**
     * 运营商信息
     */
    private fun showOperatorView(bean: ChargeStationBean?) {
        if (bean != null) {
            if (mOperatorView == null) {
                mOperatorView = ChargeStationOperatorView(this)
                mPullLayoutListAdapter?.addHeaderView(mOperatorView)
            }
            // The distance is set before refresh so that the view draws with it.
            mOperatorView?.stationDistance = stationDistance
            mOperatorView?.refresh(bean)
        }
    }

    /**
     * 指南提示
     */
    private fun showGuideTipsView(stationUuid: String?, commentUuid: String?) {
        // Added only the first time a comment uuid arrives and never removed. Its presence shifts
        // every tab and scroll index above by one.
        if (commentUuid != null && mGuideTipsView == null) {
            mGuideTipsView = ChargeStationGuideTipsView(this, stationUuid)
            mPullLayoutListAdapter?.addHeaderView(mGuideTipsView)
        }
    }

    /**
     * 联系电话
     */
    private fun showServiceTelephone(serviceTele: String?, stationTel: String?) {
        // Skipped when both numbers are null or empty. Otherwise the view shows both numbers and
        // reports clicks to onClickPhone.
        if (serviceTele.isNullOrEmpty() && stationTel.isNullOrEmpty()) {
            return
        }
        if (mServiceTeleView == null) {
            mServiceTeleView = ChargeStationTelephoneView(this)
            mPullLayoutListAdapter?.addHeaderView(mServiceTeleView)
        }
        mServiceTeleView?.let {
            it.updateTel(serviceTele, stationTel)
            it.mOnClickPhoneListener = this
        }
    }

    /**
     * 绑定充电桩
     */
    private fun setConnectorInfoBean(data: ChargeStationDetailBean?) {
        // Must run after setRulesList so the fee-rule view already exists. The data is replaced by
        // a single empty RowsBean, which gives the inner adapter one row; setPilesList later
        // appends real pile pages with addData.
        mAdapter.setAcConnectorInfoBean(data?.acConnectorInfo)
        mAdapter.setDcConnectorInfoBean(data?.dcConnectorInfo)
        mAdapter.setAcFastConnectorInfo(data?.acFastConnectorInfo)
        mAdapter.setChargeStationFeeRuleView(mChargeStationFeeRuleView)
        val itemList = ArrayList<ChargeStationPileBean.RowsBean>()
        itemList.add(ChargeStationPileBean.RowsBean())
        mAdapter.setData(itemList)
    }

    /**
     * 查询站内充电桩失败
     */
    override fun queryStationDeviceError() {
        // Error callbacks still notify the list and stop the refresh, so the spinner does not keep
        // running.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * 查询车站评论或指南成功
     */
    override fun queryCommentOrGuideListSuccess(data: CommentOrGuideBean?, type: Int) {
        // A type of 1 triggers another queryCommentOrGuide for the same station. Every type ends
        // with a notify and refreshComplete.
        if (type == 1) {
            stationUuid?.let { mPresenter?.queryCommentOrGuide(it) }
        }
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * 查询订单评论失败
     */
    override fun queryOrderCommentFail(code: Int?, message: String?) {
        // An empty bean stands in for the failed result, so the comment footer is still created
        // and refreshed.
        setCommentBean(OrderCommentListBean())
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * 查询订单评论成功
     */
    override fun queryOrderCommentSuccess(data: OrderCommentListBean?, type: Int) {
        setCommentBean(data)
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * 查询站内充电桩成功
     */
    override fun queryStationDeviceSuccess(data: ChargeStationPileBean?) {
        // Appends the page of piles and updates the paging state before the list is notified.
        setPilesList(data)
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    /**
     * 查询车站信息失败
     */
    override fun queryStationOverviewError() {
        // On an overview error the existing sections stay as they were; only the list is notified
        // and the refresh stopped.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onHeadLeftClicked() {
        // Both back paths return RESULT_CANCELED with KEY_STATION_ID set to mChargeStationId. That
        // is the uuid after an uncollect, an empty string after a collect, and null if neither
        // happened.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(KEY_STATION_ID, mChargeStationId))
        super.onHeadLeftClicked()
    }

    /**
     * 设置头部样式
     */
    override fun resetHeaderOtherResource(isTranslate: Boolean) {
        // Two styles. The transparent header has round icon backgrounds, 7dp padding and no title.
        // The opaque header has transparent icon backgrounds, 4dp padding and the station name as
        // title. currentTranslate records the choice for setCollectIcon.
        currentTranslate = isTranslate
        if (isTranslate) {
            setTitleColor(android.R.color.transparent)
            setBackIcon(R.drawable.sc_ui_icon_black_little_back)
            iv_station_detail_collect.let {
                it.setBackgroundResource(R.drawable.sc_station_bg_head_oval)
                it.setPadding(dp7 ?: 0, dp7 ?: 0, dp7 ?: 0, dp7 ?: 0)
                // The collect icon is replaced only while the station is not collected, which
                // leaves the collected icon in place.
                if (!currentLike) {
                    it.setImageResource(R.drawable.sc_station_detail_icon_collect_head)
                }
            }
            iv_station_detail_share.let {
                it.setBackgroundResource(R.drawable.sc_station_bg_head_oval)
                it.setPadding(dp7 ?: 0, dp7 ?: 0, dp7 ?: 0, dp7 ?: 0)
                it.setImageResource(R.drawable.sc_station_detail_icon_share_head)
            }
            iv_station_detail_correct.let {
                it.setBackgroundResource(R.drawable.sc_station_bg_head_oval)
                it.setPadding(dp7 ?: 0, dp7 ?: 0, dp7 ?: 0, dp7 ?: 0)
                it.setImageResource(R.drawable.sc_station_detail_icon_correct_white)
            }

            //头部
            setHeaderTransparent(true)
            //title
            setTitleText("")
        } else {
            setTitleColor(R.color.sc_ui_color_white)
            setBackIcon(R.drawable.sc_ui_icon_black_back)
            iv_station_detail_collect.let {
                it.setBackgroundResource(android.R.color.transparent)
                it.setPadding(dp4 ?: 0, dp4 ?: 0, dp4 ?: 0, dp4 ?: 0)
                if (!currentLike) {
                    it.setImageResource(R.drawable.sc_station_detail_icon_collect)
                }
            }
            iv_station_detail_share.let {
                it.setBackgroundResource(android.R.color.transparent)
                it.setPadding(dp4 ?: 0, dp4 ?: 0, dp4 ?: 0, dp4 ?: 0)
                it.setImageResource(R.drawable.sc_station_detail_icon_share)
            }
            iv_station_detail_correct.let {
                it.setBackgroundResource(android.R.color.transparent)
                it.setPadding(dp4 ?: 0, dp4 ?: 0, dp4 ?: 0, dp4 ?: 0)
                it.setImageResource(R.drawable.sc_station_detail_icon_correct_black)
            }

            //头部
            setHeaderTransparent(false)
            //title
            setTitleText(mStationName)
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(KEY_STATION_ID, mChargeStationId))
        super.onBackPressed()
    }

    /**
     * 收藏 or 取消收藏车站成功
     */
    override fun collectSuccess() {
        // Flips isCollect locally instead of reloading. A value of 1 becomes 0, stores the uuid
        // for the back result and shows the cancel toast. Any other value becomes 1 and stores an
        // empty string. The icon is then updated and the new state is reported to the station map
        // provider, with an empty uuid when it is null.
        mChargeStationBean?.let {
            if (it.isCollect == 1) {
                it.isCollect = 0
                mChargeStationId = mChargeStationBean?.stationUuid
                showToast(R.string.sc_station_map_near_cancel_collect_station_success)
            } else {
                it.isCollect = 1
                mChargeStationId = ""
                showToast(R.string.sc_station_map_near_collect_station_success)
            }
            setCollectIcon(it.isCollect == 1)
            ProviderManager.getInstance().stationMapProvider
                ?.stationCollectStatusChanged(it.stationUuid ?: "", it.isCollect == 1)
        }
    }

    /**
     * 收藏 or 取消收藏车站失败
     */
    override fun collectError(message: String?) {
        // When the network is available the message depends on isCollect: 2 gives the
        // cancel-collect error and anything else the collect error. Without a network the passed
        // message is shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mChargeStationBean?.let {
                if (it.isCollect == 2) {
                    showToast(R.string.sc_station_map_near_cancel_collect_station_error)
                } else {
                    showToast(R.string.sc_station_map_near_collect_station_error)
                }
            }
        } else {
            showToast(message ?: "")
        }
    }

    /**
     * 电话点击回调
     * type：1 运营商电话，其他为车站电话
     */
    override fun onClickPhone(phone: String, type: Int) {
        // Empty numbers are ignored. The number and type are saved because requestCallPermission
        // runs only after the permission result.
        if (phone.isNotEmpty()) {
            callPhone = phone
            callPhoneType = type
            requestCallPermissionWithPermissionCheck()
        }
    }

    override fun onPreviewPic(stationImages: ArrayList<String>, position: Int) {
        // Preview requests from the comment view go through the same photo viewer path as
        // onPreviewPhoto.
        onPreviewPhoto(stationImages, position)
    }

    /**
     * 设置车站信息
     */
    private fun setChargeStationBean(chargeStationBean: ChargeStationBean?) {
        // mChargeStationBean is replaced even when the new value is null, and the rest is then
        // skipped. Example: the 10-character name "ABCDEFGHIJ" becomes "ABCDEFGH...", a name of 8
        // or fewer characters is kept as is, and a null name leaves the previous mStationName.
        mChargeStationBean = chargeStationBean
        chargeStationBean?.let {
            //活动
            mActivityShow = it.activityShow

            //车站名称
            if (it.stationName != null) {
                if (it.stationName!!.length > 8) {
                    mStationName = "${it.stationName!!.substring(0, 8)}..."
                } else {
                    mStationName = it.stationName
                }
            }
            setCollectIcon(it.isCollect == 1)

            mAdapter.setChargeStationBean(it)
            if (mLocationView == null) {
                mLocationView = ChargeStationLocationView(this)
                mPullLayoutListAdapter?.addHeaderView(mLocationView)
            }
            mLocationView?.let { view ->
                view.stationDistance = stationDistance
                view.refresh(it)
            }
        }
    }

    /**
     * The fee-rule footer is created once, then refreshed with both lists and given the
     * RecyclerView. Each rule with effectFlag 1 writes the price field, so when several rules
     * match, the last one wins.
     */
    private fun setRulesList(
        list: List<ChargeRulesBean>?,
        exchangeList: List<ChargeRulesBean>?
    ) {
        if (mChargeStationFeeRuleView == null) {
            mChargeStationFeeRuleView = ChargeStationFeeRuleView(this)
            mPullLayoutListAdapter?.addFootView(mChargeStationFeeRuleView)
        }
        mChargeStationFeeRuleView?.let { view ->
            view.refresh(list, exchangeList)
            mEmptyRecyclerView?.let { view.setRecyclerView(it) }
        }
        list?.forEach {
            if (it.effectFlag == 1) {
                //显示资费
                val price = MoneyFormatter.formatPrice(it.unitPrice)
                val feeStr = "$price ${getString(R.string.sc_station_map_near_price_unit)}"
                // Only the first price.length characters, the number, get 28dp size, bold and the
                // dark colour; the unit text keeps the default style. Example: for the price
                // "1.20", characters 0 to 3 are styled.
                val feeSpannable = SpannableString(feeStr)
                feeSpannable.setSpan(
                    AbsoluteSizeSpan(28, true),
                    0,
                    price.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                feeSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    price.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                feeSpannable.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.sc_station_map_color_0E1F33)
                    ),
                    0,
                    price.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                detail_price_value.text = feeSpannable

                showFeeTags(it)
            }
        }
    }

    private fun showFeeTags(chargeRule: ChargeRulesBean?) {
        // Rebuilds the tag row from scratch on each call. isNotVisible turns true once any tag is
        // added, and only then are the container and the divider shown.
        var isNotVisible = false
        //设置标签数据
        sc_station_tfl_content?.removeAllViews()

        if (chargeRule != null) {
            //优惠标签
            if ((chargeRule.feePrice ?: 0f) > 0f) {
                // Discount is feePrice minus hdFeePrice, with a missing value counted as 0, and it
                // is shown only when feePrice is above 0. Example: 1.5 and 1.0 give 0.5, formatted
                // into the discount text with the falling icon.
                val price = (chargeRule.feePrice ?: 0f) - (chargeRule.hdFeePrice ?: 0f)
                sc_station_tfl_content?.addView(
                    getTextView(
                        BaseApplication.context.getString(
                            R.string.sc_station_map_detail_discount_smart,
                            MoneyFormatter.formatPrice(price)
                        ),
                        BaseApplication.context
                            .getDrawable(R.drawable.sc_station_icon_list_falling)
                    )
                )
                isNotVisible = true
            }

            //是否登录
            val loginProvider = ProviderManager.getInstance().loginProvider
            // The coupon name and the service discount from the app provider are added only for
            // logged-in users, and each only when it is non-empty.
            if (loginProvider?.isLogin() == true) {

                val userName = ProviderManager.getInstance().appProvider?.getAvailableCouponName()
                if (!userName.isNullOrEmpty()) {
                    sc_station_tfl_content.addView(getTextView(userName, null))
                    isNotVisible = true
                }

                val phone = ProviderManager.getInstance().appProvider?.getServiceDiscount()
                if (!TextUtils.isEmpty(phone)) {
                    sc_station_tfl_content?.addView(getTextView(phone ?: "", null))
                    isNotVisible = true
                }
            }
        }

        //活动标签
        if (!mActivityShow.isNullOrEmpty()) {
            // The activity tag is added even when chargeRule is null.
            sc_station_tfl_content?.addView(getTextView(mActivityShow ?: "", null))
            isNotVisible = true
        }
        sc_station_tfl_content?.visibility = if (isNotVisible) View.VISIBLE else View.GONE
        detail_price_division?.visibility = if (isNotVisible) View.VISIBLE else View.GONE
    }

    /**
     * Builds one tag chip on the application context. The text size is read in pixels from the
     * dimen and applied as pixels, so it is not scaled a second time. Bounds are set because
     * setCompoundDrawables draws a drawable using its bounds.
     */
    private fun getTextView(tag: String, leftDrawable: Drawable?): TextView {
        val textView = TextView(BaseApplication.context)
        textView.text = tag
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.context.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_10sp).toFloat()
        )
        textView.background =
            textView.context.getDrawable(R.drawable.sc_station_map_shape_corner_1aff5b4d_2dp)
        textView.setTextColor(textView.resources.getColor(R.color.sc_station_color_list_tag))
        val dp3 = DensityUtils.dp2px(textView.context, 3f)
        textView.setPadding(dp3, 0, dp3, 0)
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
            textView.setCompoundDrawables(leftDrawable, null, null, null)
        }
        return textView
    }

    /**
     * 评论
     */
    private fun setCommentBean(data: OrderCommentListBean?) {
        // Null data leaves the footer unchanged, and the footer is created only once. The activity
        // is registered as the preview and like listener here, and onDestroy clears both.
        if (data != null) {
            if (mChargeStationCommentView == null) {
                mChargeStationCommentView = ChargeStationCommentView(this)
                mPullLayoutListAdapter?.addFootView(mChargeStationCommentView)
            }
            mChargeStationCommentView?.let {
                it.refresh(data)
                it.setListener(this)
                mChargeStationCommentView?.setOnGuideLikeListener(this)
                it.setStationUuid(stationUuid)
            }
        }
    }

    /**
     * 指南或评论点赞
     */
    override fun onGuideLike(position: Int, commentOrGuideUuid: String?) {
        //数据请求
        val loginProvider = ProviderManager.getInstance().loginProvider
        // A logged-in user sends the like request with its list position, and addGuideLikeSuccess
        // later updates that position. Otherwise login starts with REQUEST_CODE_LOGIN.
        if (loginProvider?.isLogin() == true) {
            mPresenter?.addGuideLike(commentOrGuideUuid, position)
        } else {
            val loginProvider1 = ProviderManager.getInstance().loginProvider
            loginProvider1?.login(this, REQUEST_CODE_LOGIN)
        }

    }

    /**
     * 图片查看
     */
    override fun onPreviewPhoto(list: ArrayList<String>?, position: Int) {
        // A null list is ignored. Each page image is loaded through ImageLoader with a Glide
        // listener that hides the spinner on success and shows a toast on failure. Both handlers
        // return false, so Glide still applies its own handling of the result.
        if (list != null) {
            PhotoViewer.setData(list).setCurrentPage(position)
                .setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                    override fun show(
                        iv: ImageView,
                        url: String,
                        loadingListener: PhotoFragment.LoadingListener?
                    ) {
                        loadingListener?.showLoading()

                        ImageLoader.loadImage(this@NearStationDetailActivity, iv, url,
                            object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    loadingListener?.hideLoading()
                                    return false
                                }

                                override fun onLoadFailed(
                                    exception: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    showToast(getString(R.string.sc_station_load_pic_error))
                                    return false
                                }

                            })
                    }
                }).start(this)
        }
    }

    /**
     * 收藏状态
     */
    private fun setCollectIcon(isCollect: Boolean) {
        // The collected icon is the same in both header styles. The uncollected icon follows
        // currentTranslate.
        currentLike = isCollect
        ivCollect.let {
            if (isCollect) {
                it?.setImageDrawable(resources.getDrawable(R.drawable.sc_station_detail_icon_collected))
            } else if (currentTranslate) {
                it?.setImageDrawable(resources.getDrawable(R.drawable.sc_station_detail_icon_collect_head))
            } else {
                it?.setImageDrawable(resources.getDrawable(R.drawable.sc_station_detail_icon_collect))
            }
        }
    }

    /**
     * 充电桩
     */
    private fun setPilesList(pileBean: ChargeStationPileBean?) {
        // A null bean is ignored. hasMore is totalPage > currentPage, so page 1 of 3 gives true
        // and page 3 of 3 gives false. Pile rows are appended after the placeholder row.
        pileBean?.let {
            mCurrentPage = pileBean.currentPage
            hasMore = pileBean.totalPage > mCurrentPage
            mAdapter.addData(pileBean.data)
        }
    }

    /**
     * 服务设施点击
     */
    override fun onClickTag(facilityType: Int) {
        // An empty uuid is sent when no station bean has been loaded yet.
        mPresenter?.queryFacilityDetail(mChargeStationBean?.stationUuid ?: "", facilityType)
    }

    override fun onClickFeature(featur: ChargeStationFeatureBean) {
        val newInstance = StationFeatureDialog.newInstance()
        newInstance.setData(featur)
        newInstance.show(supportFragmentManager, "TAG_SHARE_DIALOG")
    }

    /**
     * When the message is empty, a generic load-error text is shown instead.
     */
    override fun queryFacilityDetailFail(code: Int?, message: String?) {
        if (!TextUtils.isEmpty(message)) {
            showToast(message)
        } else {
            showToast(R.string.sc_station_map_notice_load_err)
        }
    }

    override fun addGuideLikeSuccess(position: Int) {
        // The comment view updates only the liked item at the returned position.
        mChargeStationCommentView?.setStatus(position)
    }

    /**
     * Both share methods build the same content: title, description, a URL made of the mobile base
     * URL, ShareStation.html and the station id, and type 4. They differ only in the share target.
     * A result code of 1 or 2 with error -5 shows the unsupported-share toast; every other result
     * is ignored.
     */
    override fun onShareWxSession() {
        //分享微信好友
        val shareContent = ShareContent()
        shareContent.title = getString(R.string.sc_station_detail_share_title)
        shareContent.description = getString(R.string.sc_station_detail_share_content)
        shareContent.url =
            "${EnvConfig.getMobileUrl()}ShareStation.html?id=$stationUuid"
        shareContent.type = 4

        // 分享到微信
        ShareManager.getInstance().shareToWeixin(shareContent, this, object : ShareTask() {
            override fun onResult(resultCode: Int, errorCode: Int) {
                when (resultCode) {
                    1, 2 -> {
                        //分享请求响应
                        if (errorCode == -5) {
                            showToast(com.alrebex.sc.ui.R.string.sc_ui_no_support_share_wx)
                        }
                    }
                }
            }

            override fun onProgress(progressCode: Int) {
            }

        })
    }

    /**
     * Same content and result handling as onShareWxSession, sent to the timeline target.
     */
    override fun onShareWxTimeline() {
        val shareContent = ShareContent()
        shareContent.title = getString(R.string.sc_station_detail_share_title)
        shareContent.description = getString(R.string.sc_station_detail_share_content)
        shareContent.url =
            "${EnvConfig.getMobileUrl()}ShareStation.html?id=$stationUuid"
        shareContent.type = 4
        //朋友圈
        ShareManager.getInstance().shareToWeixinCircle(shareContent, this, object : ShareTask() {
            override fun onResult(resultCode: Int, errorCode: Int) {
                when (resultCode) {
                    1, 2 -> {
                        //分享请求响应
                        if (errorCode == -5) {
                            showToast(com.alrebex.sc.ui.R.string.sc_ui_no_support_share_wx)
                        }
                    }
                }
            }

            override fun onProgress(progressCode: Int) {
            }

        })
    }

    /**
     * Releases the photo viewer and the location view, and detaches the listeners registered in
     * showTagView and setCommentBean.
     */
    override fun onDestroy() {
        super.onDestroy()
        PhotoViewer.release()
        mTagView?.mOnClickPhoneListener = null
        mLocationView?.release()
        mChargeStationCommentView?.setListener(null)
        mChargeStationCommentView?.setOnGuideLikeListener(null)
    }

    /*******************************权限相关处理**********************************/
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun requestCallPermission() {
        // Runs only after CALL_PHONE is granted through the generated
        // requestCallPermissionWithPermissionCheck. It returns early so that no dialog is shown on
        // a finishing activity. The confirm label depends on callPhoneType, 1 for operator and
        // anything else for station, and button 0 places the call.
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance().setCanceledOnTouchOutside(true)
            .setTitleStr(getString(R.string.sc_station_map_call))
            .setContentStr(callPhone ?: "400-123-4567")
            .setConfirmStr(
                getString(
                    if (callPhoneType == 1) R.string.sc_station_detail_near_detail_operator_phone
                    else R.string.sc_station_detail_near_detail_station_phone
                )
            )
            .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                override fun onButtonClick(btnWhich: Int) {
                    if (btnWhich == 0) {
                        PhoneUtils.callPhone(this@NearStationDetailActivity, callPhone ?: "400-123-4567")
                    }
                }
            }).show(supportFragmentManager, "sc_dialog")
    }

    /**
     * A denial and a never-ask-again answer both show the same call-permission tip.
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun callPermissionDeny() {
        showToast(R.string.sc_station_map_text_call_phone_permission_tips)
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    fun neverCallPermission() {
        showToast(R.string.sc_station_map_text_call_phone_permission_tips)
    }

    /**
     * Forwards the result to the PermissionsDispatcher-generated extension, which calls the
     * annotated method that matches the request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Runs after CAMERA is granted and starts the scanner with the application context.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun requestPermissionCamera() {
        val chargeProviderInterface = ProviderManager.getInstance().chargeProvider
        chargeProviderInterface?.startScan(BaseApplication.context!!)
    }

    /**
     * A denial and a never-ask-again answer for the camera both show the same denied tip.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onPermissionCameraDenied() {
        showToast(R.string.sc_station_permission_denied_tips)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onPermissionCameraNeverAskAgain() {
        showToast(R.string.sc_station_permission_denied_tips)
    }
    /*******************************权限相关处理结束****************************/

    override fun loadMore() {
    }

    override fun onShareDialogDismiss() {
    }

}
