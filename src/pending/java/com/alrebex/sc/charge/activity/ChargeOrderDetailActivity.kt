package com.alrebex.sc.charge.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import cn.alrebex.it.logger.Logger
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.charge.bean.UserFreeParkConfigBean
import com.alrebex.sc.charge.dialog.LikeSheetView
import com.alrebex.sc.charge.view.ChargeOrderCommentFooter
import com.alrebex.sc.charge.view.ChargeOrderDetailHeader
import com.alrebex.sc.charge.view.ChargeOrderDetailPriceView
import com.alrebex.sc.charge.view.ChargeOrderStatusView
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.photoviewer.PhotoFragment
import com.alrebex.sc.photoviewer.PhotoViewer
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.like.LikeProviderFactory
import com.alrebex.sc.ui.view.like.SuperLikeLayout
import unnamed.ApiException
import unnamed.BubbleActionHandler
import unnamed.ChargeApi
import unnamed.ChargeOrderDetailAdapter
import unnamed.ChargeOrderDetailContract
import unnamed.ChargeOrderDetailPresenter
import unnamed.HeaderAndFooterWrapper
import unnamed.OrderNavigator
import unnamed.ProviderManager
import unnamed.SimpleCallBack

/**
 * 充电订单详情页面
 */
class ChargeOrderDetailActivity : BaseSwipeRefreshActivity<ChargeOrderDetailPresenter, ChargeOrderDetailContract.View, HeaderAndFooterWrapper>(), ChargeOrderDetailPriceView.OnSelectPayTypeListener, OnPreviewListener, ChargeOrderDetailContract.View {

    /**
     * Which screen opened this page; it picks the back behaviour and whether feedback may offer a
     * refund. ARouter's injector and onNewIntent write it, so it stays a public field.
     */
    @JvmField
    var fromPage = PAGE_FROM_CHARGE_INFO
    /**
     * Order id from the intent extra "param_charge_order_id"; a null id is sent to the detail
     * query as an empty string.
     */
    @JvmField
    var chargeOrderId: String? = null
    /**
     * 点赞浮层
     */
    private var likeSheetView: LikeSheetView? = null

    /**
     * 头部View
     */
    private var headerView: ChargeOrderDetailHeader? = null

    /**
     * 价格详情View
     */
    private var priceView: ChargeOrderDetailPriceView? = null

    /**
     * 订单评价Footer
     */
    private var commentFooterView: ChargeOrderCommentFooter? = null

    /**
     * 订单状态(补差)
     */
    private var statusView: ChargeOrderStatusView? = null

    /**
     * 订单实体
     */
    private var chargeOrderDetailBean: ChargeOrderDetailBean? = null

    private lateinit var mAdapter: ChargeOrderDetailAdapter

    /**
     * Turns false after the first successful detail load that came from the order list for a
     * status-10 order. Both branches of that check then do the same like-layout setup.
     */
    private var mFirstEnter = true

    /**
     * Like taps added up on this page. They are sent in one call when the window detaches, not
     * once per tap.
     */
    private var mLikeCount: Long = 0

    override val layoutId: Int
        get() = R.layout.sc_charge_activity_order_detail

    override val wording: Int
        get() = R.string.sc_charge_order_detail_no_data

    override val drawableId: Int
        get() = R.drawable.sc_charge_icon_no_data


    override fun initPresenter(): ChargeOrderDetailPresenter {
        return ChargeOrderDetailPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_charge_order_detail_title)
        setHeadRightText(R.string.sc_charge_feedback)
        // Pull is turned off on two edges of the pull layout, given here as bit values 2 and 8.
        mPullLayout?.setEdgeEnabled(2, false)
        mPullLayout?.setEdgeEnabled(8, false)
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)
        findViewById<TextView>(R.id.tv_charge_order_comment)?.setOnClickListener {
            // Both the order id and the charge sequence must be non-empty before the comment page
            // opens, so a tap before the detail has loaded does nothing.
            if (!TextUtils.isEmpty(chargeOrderId) && !TextUtils.isEmpty(chargeOrderDetailBean?.startChargeSeq)) {
                OrderNavigator.startCommentPage(this, chargeOrderId ?: "", chargeOrderDetailBean?.startChargeSeq
                        ?: "")
            }
        }
        findViewById<Button>(R.id.btn_order_detail_pay_again)?.setOnClickListener {
            (mPresenter as ChargeOrderDetailPresenter?)?.aliCreditRepay(chargeOrderDetailBean?.startChargeSeq
                    ?: "")
        }
    }

    override fun onHeadRightClicked() {
        // stationName is added to the query as it is, not URL-encoded. A null chargeOrderId
        // becomes the text "null" through string concatenation.
        var url = EnvConfig.MOBILE_URL + "FeedBack.html?orderId=" + chargeOrderDetailBean?.chargeOrderId + "&stationName=" + (chargeOrderDetailBean?.stationName
                ?: "")
        if (fromPage == PAGE_FROM_CHARGE_INFO) {
            // "&refundable=1" is added only when the page came from charge info, the order status
            // is 10, and there is no correction (补差) status.
            if (chargeOrderDetailBean?.orderStatus != null && chargeOrderDetailBean?.orderStatus == 10) {
                if (chargeOrderDetailBean?.correctionStatus == null) { //无补差金额，可直接申请退款
                    url += "&refundable=1"
                }
            }
        }
        BubbleActionHandler.openWebPage(this@ChargeOrderDetailActivity, url)
    }

    /**
     * @param bean 订单实体
     */
    private fun setOrderLikeSheetView(bean: ChargeOrderDetailBean?) {
        // The like sheet is made and added as a footer only once. Later calls just rebind its data
        // and callback.
        if (likeSheetView == null) {
            likeSheetView = LikeSheetView(this)
            (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addFootView(likeSheetView)
        }
        likeSheetView?.setData(bean)
        likeSheetView?.setButtonCallback(object : LikeSheetView.ButtonCallback {
            override fun onCancel() {

            }


            override fun onConfirm(actualCost: String?, couponReduce: Long?) {

            }

            override fun onLikeClick() {
                mLikeCount++
                val likeSheetLoc = IntArray(2)
                val superLikeLoc = IntArray(2)
                val likeBtnLoc = IntArray(2)

                likeSheetView?.getLocationOnScreen(likeSheetLoc)
                findViewById<SuperLikeLayout>(R.id.super_like_layout)?.getLocationOnScreen(superLikeLoc)
                findViewById<AppCompatImageView>(R.id.sc_like_btn)?.getLocationOnScreen(likeBtnLoc)
                // The animation starts at the horizontal centre of the like layout and 90dp above
                // the like button, and ends at the button's x, 146dp above it. The sheet location
                // is read but not used here.
                findViewById<SuperLikeLayout>(R.id.super_like_layout)?.startLikeAnimation(superLikeLoc[0] + findViewById<SuperLikeLayout>(R.id.super_like_layout).width / 2,
                        likeBtnLoc[1] - resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_90dp),
                        likeBtnLoc[0], likeBtnLoc[1] - resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_146dp))

            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The like count goes to the server only if at least one tap happened. Missing ids become
        // empty strings.
        if (mLikeCount > 0) {
            commitRecognition(chargeOrderId
                    ?: "", chargeOrderDetailBean?.startChargeSeq ?: "", mLikeCount)
        }
    }

    private fun commitRecognition(uuid: String, startChargeSeq: String, count: Long) {
        ChargeApi.commitRecognition(uuid, startChargeSeq, count, CommitRecognitionCallback())

    }

    override fun getPullLayoutListAdapter(): HeaderAndFooterWrapper {
        // mAdapter is set here, as a side effect of building the wrapper. onQueryDetailSuccess
        // reads this lateinit field, so the wrapper must be built first.
        mAdapter = ChargeOrderDetailAdapter(this)
        return HeaderAndFooterWrapper(mAdapter)
    }

    override fun onRefresh() {
        (mPresenter as ChargeOrderDetailPresenter?)?.queryOrderDetail(chargeOrderId ?: "", fromPage)
    }

    override fun onResume() {
        super.onResume()
        // On a return visit the park config is fetched again for an order that already loaded. The
        // detail is always refreshed.
        chargeOrderDetailBean?.let {
            (mPresenter as ChargeOrderDetailPresenter?)?.queryUserFeeParkConfig(it.startChargeSeq ?: "")
        }
        onRefresh()
    }

    override fun onQueryDetailSuccess(bean: ChargeOrderDetailBean?) {
        findViewById<ConstraintLayout>(R.id.cl_bottom_view)?.visibility = View.VISIBLE
        this.chargeOrderDetailBean = bean
        mAdapter.setDataList(bean?.chargeOrderDetailVoList)
        setBottomView(bean)
        setOrderHeader(bean)
        val status = bean?.orderStatus
        val button = findViewById<Button>(R.id.btn_order_detail_pay_again)
        // Pay-again is shown only for order status 9.
        if (status == null || status != 9) {
            button?.visibility = View.GONE
        } else {
            button?.visibility = View.VISIBLE
        }
        if (fromPage == PAGE_FROM_ORDER_LIST && mFirstEnter && bean?.orderStatus != null && bean.orderStatus == 10) {
            mFirstEnter = false
            if (bean.isRecognitionDto != null) {
                findViewById<SuperLikeLayout>(R.id.super_like_layout).visibility = View.VISIBLE
                findViewById<SuperLikeLayout>(R.id.super_like_layout).setProvider(LikeProviderFactory.getProvider(this))
                setOrderLikeSheetView(bean)
            }
        } else {
            if (bean?.isRecognitionDto != null) {
                findViewById<SuperLikeLayout>(R.id.super_like_layout).visibility = View.VISIBLE
                findViewById<SuperLikeLayout>(R.id.super_like_layout).setProvider(LikeProviderFactory.getProvider(this))
                setOrderLikeSheetView(bean)
            }
        }
        // The comment footer appears only when the order is commented (status 1) with a score
        // above 0. A null score counts as 0.
        if (bean != null && bean.commentStatus == 1) {
            val image = bean.commentScore ?: 0
            if (image > 0) {
                setOrderCommentFooter(bean)
            }
        }
        (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.notifyDataSetChanged()
        refreshComplete()
        // Park config needs the charge sequence from this response, so it is fetched only after
        // the detail arrives.
        bean?.let {
            (mPresenter as ChargeOrderDetailPresenter?)?.queryUserFeeParkConfig(it.startChargeSeq ?: "")
        }
    }

    override fun aliCreditRepayFailed(code: Int?, message: String?) { // 重新支付调用接口失败
        showToast(message ?: "")
    }

    /**
     * 设置底部View,已完成支付状态的显示
     */
    private fun setBottomView(bean: ChargeOrderDetailBean?) {
        bean?.let {
            // The bottom bar shows only for status 10, and then only while the comment button is
            // visible. Once an order is commented (commentStatus 1), both are hidden.
            if (it.orderStatus == null || it.orderStatus != 10) {
                findViewById<ConstraintLayout>(R.id.cl_bottom_view)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_bottom_view)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_charge_order_comment).visibility = if (it.commentStatus == null || it.commentStatus != 1) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(R.id.cl_bottom_view)?.visibility = if (findViewById<TextView>(R.id.tv_charge_order_comment).visibility == View.GONE) View.GONE else View.VISIBLE
            }
        }
    }

    private fun setOrderHeader(bean: ChargeOrderDetailBean?) {
        // Headers are added in a fixed order: detail header, then price view, then correction
        // status view. Each is made once, so later refreshes keep that order.
        if (headerView == null) {
            headerView = ChargeOrderDetailHeader(this)
            (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addHeaderView(headerView)
        }
        headerView!!.setData(bean)
        if (priceView == null) {
            priceView = ChargeOrderDetailPriceView(this)
            priceView?.setListener(this)
            (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addHeaderView(priceView)
        }
        // Missing money fields fall back to 0 so the price view always gets numbers.
        val parkMoney = bean?.parkMoney ?: 0f
        val deductibleMoney = bean?.deductibleMoney ?: 0f
        val couponDiscountMoney = bean?.couponDiscountMoney ?: 0f
        val serviceDiscountMoney = bean?.serviceDiscountMoney ?: 0f
        val orderElecMoney = bean?.orderElecMoney ?: 0f
        val orderServiceMoney = bean?.orderServiceMoney ?: 0f
        val startChargeSeqStat = bean?.startChargeSeqStat ?: 0
        val orderStatus = bean?.orderStatus
                ?: 0
        priceView!!.setPriceData(parkMoney,
                deductibleMoney, couponDiscountMoney, serviceDiscountMoney, orderElecMoney, orderServiceMoney,
                startChargeSeqStat, orderStatus, bean?.paymentChannelDetails)
        val correctionStatus = bean?.correctionStatus
        correctionStatus?.let {
            // The correction status view is added only for a non-null correction status other than
            // 6. Once added, it stays and is rebound on every refresh.
            if (it != 6) {
                if (statusView == null) {
                    statusView = ChargeOrderStatusView(this)
                    (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addHeaderView(statusView)
                }
            }
        }
        statusView?.setData(bean)
    }

    /**
     * 订单评价Footer
     */
    private fun setOrderCommentFooter(bean: ChargeOrderDetailBean?) {
        if (commentFooterView == null) {
            commentFooterView = ChargeOrderCommentFooter(this)
            commentFooterView?.setListener(this)
            commentFooterView?.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addFootView(commentFooterView)
        }
        commentFooterView?.refreshData(bean)
    }

    override fun onHeadLeftClicked() {
        // When the page was opened from the order list or a push, leaving goes to the home page,
        // not back through the stack.
        if (fromPage == PAGE_FROM_ORDER_LIST || fromPage == PAGE_FROM_ORDER_PUSH) { //订单列表返回回到首页
            ProviderManager.getInstance().appProvider?.startMain(this)
            finishAfterTransition()
        } else {
            super.onHeadLeftClicked()
        }
    }

    override fun onBackPressed() {
        if (fromPage == PAGE_FROM_ORDER_LIST || fromPage == PAGE_FROM_ORDER_PUSH) { //订单列表返回回到首页
            ProviderManager.getInstance().appProvider?.startMain(this)
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val id = intent.getStringExtra("param_charge_order_id")
            val fromPage = intent.getIntExtra("param_from_page", PAGE_FROM_CHARGE_INFO)
            // An intent with an empty id is ignored, so the current order stays and fromPage is
            // kept too. The new values take effect on the onRefresh that onResume calls.
            if (!TextUtils.isEmpty(id)) {
                this.chargeOrderId = id
                this.fromPage = fromPage
            }
        }
    }

    override fun onSelectPayType(money: Float) {
        ProviderManager.getInstance().moneyProvider?.startAliPaySign(this, money, REQUEST_PAY_TYPE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the pay-again label stays as it was.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_PAY_TYPE) {// 选择支付方式
            // pay_type 0, or a missing extra, means balance pay. Any other value means Alipay.
            val payType = data?.getIntExtra("pay_type", 0)
            findViewById<Button>(R.id.btn_order_detail_pay_again)?.text = if (payType
                            ?: 0 == 0) getString(R.string.sc_charge_order_detail_balance_pay) else getString(R.string.sc_charge_order_detail_ali_pay)
        }
    }

    override fun queryUserFeeParkConfigSuccess(bean: UserFreeParkConfigBean?) {
        if (bean != null) {
            headerView?.setUserFeeParkConfig(bean)
        }
    }

    override fun aliCreditRepaySuccess() {
        showToast(R.string.sc_charge_pile_detail_pay_again_success)
        onRefresh()
    }

    override fun onQueryDetailFail(code: Int?, message: String?) {
        showToast(message ?: "")
        (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.notifyDataSetChanged()
        refreshComplete()
    }


    override fun onPreviewPhoto(list: ArrayList<String>?, position: Int) {
        list?.let {
            PhotoViewer.setData(it).setCurrentPage(position).setShowImageCallback(object : PhotoViewer.ShowImageCallback() {
                override fun show(iv: ImageView, url: String, loadingListener: PhotoFragment.LoadingListener?) {
                    loadingListener?.showLoading()
                    ImageLoader.loadImage(this@ChargeOrderDetailActivity, iv, url, object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            showToast(getString(R.string.sc_charge_load_pic_error))
                            // Returning false lets Glide go on with its usual failure handling.
                            // The loading indicator stays on.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            loadingListener?.hideLoading()
                            return false
                        }
                    })
                }
            }).start(this)
        }

    }

    companion object {
        /**
         * 充电信息页面进入
         */
        const val PAGE_FROM_CHARGE_INFO = 0
        /**
         * 充电订单列表进入
         */
        const val PAGE_FROM_ORDER_LIST = 1
        /**
         * Opened from a push. Leaving behaves as it does from the order list.
         */
        const val PAGE_FROM_ORDER_PUSH = 2

        /**
         * 余额支付，或支付宝支付
         */
        private const val REQUEST_PAY_TYPE = 1001
    }

    /**
     * The result is only logged. A failed commit is not retried, and the count is not kept.
     */
    class CommitRecognitionCallback : SimpleCallBack<Any>() {
        override fun onSuccess(t: Any?) {
            Logger.info("commitRecognition onSuccess")
        }

        override fun onError(e: ApiException?) {
            Logger.info("commitRecognition onError")
        }
    }
}
