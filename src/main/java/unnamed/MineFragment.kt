/*
 * Drives the account ("mine") screen: it attaches a login web view, routes each tap to a provider
 * or web page, and fills the balance, coupon and earnings values. initView adds the login view and
 * listeners. The first visit shows the locally stored account before loadData runs, and each later
 * visit calls loadData again. In loadData the login state decides whether the values reset to
 * defaults or activity tips are requested. Tapping invite goes through the presenter: an
 * unsettled-order reply either shows the wait-account dialog or leads to queryActivityInfo, whose
 * id is opened as a URL. isShowDialog is shared by loadData and the dialog, and onDestroyView
 * releases the login provider.
 */
package unnamed

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.view.CommonItemView
import com.alrebex.sc.ui.view.RedPointImageView
import com.alrebex.sc.ui.view.ScCommonDialog
import com.hd.chargePlatform.R
import com.hd.chargePlatform.bean.AccountBean

/**
 * 我的
 */
class MineFragment : BaseLazyFragment<MinePresenter, MineContract.View>(), MineContract.View, View.OnClickListener {
    companion object {
        private const val TAG = "MineFragment"
    }

    /**
     * Cached account shown in the header. It is set from AccountManager on the first visit and
     * replaced by queryAccountSuccess. While it is null, setAccountBeanInfo leaves the fields
     * untouched.
     */
    private var accountBean: AccountBean? = null

    /**
     * True from the moment the wait-account dialog is shown until it is dismissed. It blocks a
     * second dialog and also stops loadData from requesting activity tips in that time.
     */
    private var isShowDialog = false //用于控制弹出对话框
    /**
     * Its pending callbacks and messages are all cleared in onDestroyView.
     */
    private var handler = Handler()


    override fun initPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun initView(content: View) {
        super.initView(content)

        // Null when there is no login provider or it returns no view; in that case nothing is
        // added.
        val loginView = ProviderManager.getInstance()
            .loginProvider?.getLoginWebView(activity)
        if (view?.findViewById<FrameLayout?>(R.id.login_webView) != null) {
            view?.findViewById<FrameLayout>(R.id.login_webView)?.let {
                // The empty-container check means at most one login view is added, even if
                // initView runs again on a container that already holds it.
                if (it.childCount == 0 && loginView != null) {
                    view?.findViewById<FrameLayout>(R.id.login_webView)?.addView(loginView)
                }
            }
        }

        // Every listener is this fragment; onClick tells the taps apart by view id.
        view?.findViewById<FrameLayout?>(R.id.login_webView)?.setOnClickListener(this)
        view?.findViewById<RedPointImageView?>(R.id.iv_mine_message)?.setOnClickListener(this)
        view?.findViewById<LinearLayout?>(R.id.ll_mine_balance)?.setOnClickListener(this)
        view?.findViewById<LinearLayout?>(R.id.ll_mine_coupon)?.setOnClickListener(this)
        view?.findViewById<LinearLayout?>(R.id.ll_mine_integral)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_recharge)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_invite)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_invite_list)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_order)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_elec_card)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_car)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_collect)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_invoice)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_service)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_station)?.setOnClickListener(this)
        view?.findViewById<CommonItemView?>(R.id.v_mine_setting)?.setOnClickListener(this)
    }

    /**
     * Reading the stored account first fills the fields before any network reply arrives; loadData
     * then refreshes them.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // 从本地获取账户信息
        this.accountBean = AccountManager.getAccount()
        setAccountBeanInfo()
        // 刷新登录状态
        loadData()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        // 刷新登录状态
        loadData()
    }

    /**
     * The order is: reset the fields when logged out, then request the profile in any state, then
     * request tips only when logged in with no dialog up. isLogin is null when there is no login
     * provider, and that counts as logged out.
     */
    private fun loadData() {
        val isLogin = ProviderManager.getInstance()
            .loginProvider?.isLogin()
        getMineInfo(isLogin)
        // 获取用户信息
        mPresenter?.getProfile()
        // 获取账户信息
        if (isLogin == true && !isShowDialog) {
            mPresenter?.queryActivityTips()
        }
    }

    /**
     * A null or false login state both reset the values to defaults and hide the message red dot;
     * true changes nothing here.
     */
    private fun getMineInfo(isLogin: Boolean?) {
        if (isLogin != true) {
            // 设置默认状态
            setProfile(false)
            // 隐藏消息小红点
            setMessageRedPoint(false)
        }
    }

    /**
     * The avatar and nickname are not used. setProfile(true) writes no fields, because only its
     * logged-out branch does.
     */
    override fun getProfileSuccess(avatar: String, nickname: String) {
        setProfile(true)
    }

    /**
     * getString needs an attached fragment, which is why it returns early when context is null.
     */
    private fun setProfile(isLogin: Boolean?) {
        if (context == null) return
        // 设置默认状态
        if (isLogin != true) {
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_balance)?.text =
                getString(R.string.sc_app_mine_default_value)
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_coupon)?.text =
                getString(R.string.sc_app_mine_default_value)
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_integral)?.text =
                getString(R.string.sc_app_mine_default_value)
        }
    }

    /**
     * Replaces the cache even with null. A null bean then leaves the displayed values as they
     * were.
     */
    fun queryAccountSuccess(bean: AccountBean?) {
        this.accountBean = bean
        setAccountBeanInfo()
    }

    /**
     * couponCount is shown through toString, while balance and profitAmount are written as given.
     */
    private fun setAccountBeanInfo() {
        accountBean?.let {
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_balance)?.text = it.balance
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_coupon)?.text = it.couponCount.toString()
            view?.findViewById<AppCompatTextView?>(R.id.tv_mine_integral)?.text = it.profitAmount
        }
    }

    override fun onClick(v: View?) {
        // This single check is what the context!! calls in every branch below rely on; ids not
        // listed fall through with no action.
        if (context == null) return

        when (v?.id) {
            // 登录提醒
            R.id.login_webView -> {
                ProviderManager.getInstance().loginProvider?.login(
                    context!!
                )
            }
            // 消息
            R.id.iv_mine_message -> {
                ProviderManager.getInstance().messageProvider?.startMessage(
                    context!!
                )
            }
            // 现金余额
            R.id.ll_mine_balance -> {
                ProviderManager.getInstance().moneyProvider?.startBalance(
                    context!!
                )
            }
            // 优惠券
            R.id.ll_mine_coupon -> {
                ProviderManager.getInstance().messageProvider?.startCoupon(
                    context!!
                )
            }
            R.id.ll_mine_integral -> {
                ProviderManager.getInstance().moneyProvider?.startEarnings(
                    context!!
                )
            }
            // 立即充值
            R.id.v_mine_recharge -> {
                ProviderManager.getInstance().moneyProvider?.startReCharge(
                    context!!
                )
            }
            R.id.v_mine_invite -> {
                // Tapping invite asks the presenter for unsettled orders first: the reply shows the
                // wait-account dialog or goes on to the invite page (queryActivityInfo).
                val presenter = mPresenter
                presenter?.queryUnsettleOrder()
            }
            // 邀请拿分润
            R.id.v_mine_invite_list -> {
                // Web pages are addressed as the EnvConfig mobile base URL followed by a page
                // name, e.g. base + "MyInvitation.html".
                BubbleActionHandler.openUrl(
                    context!!,
                    EnvConfig.getMobileUrl() + "MyInvitation.html"
                )
            }
            // 我的列表
            R.id.v_mine_order -> {
                ProviderManager.getInstance().chargeProvider?.startChargeOrderList(
                    context!!
                )
            }
            // 电卡
            R.id.v_mine_elec_card -> {
                ProviderManager.getInstance().messageProvider?.startChargeCardList(
                    context!!
                )
            }
            // 我的车辆
            R.id.v_mine_car -> {
                ProviderManager.getInstance().carProvider?.startCarList(
                    context!!
                )
            }
            // 收藏(我的站点)
            R.id.v_mine_collect -> {
                ProviderManager.getInstance().stationMapProvider?.startStationCollectList(
                    context!!
                )
            }
            // 发票管理
            R.id.v_mine_invoice -> {
                ProviderManager.getInstance().invoiceProvider?.startInvoice(
                    context!!
                )
            }
            // 用户自助
            R.id.v_mine_service -> {
                BubbleActionHandler.openUrl(
                    context!!,
                    EnvConfig.getMobileUrl() + "SelfHelp.html"
                )
            }
            // 站点接入
            R.id.v_mine_station -> {
                BubbleActionHandler.openUrl(
                    context!!,
                    EnvConfig.getMobileUrl() + "StationAccess.html"
                )
            }
            // 更多设置
            R.id.v_mine_setting -> {
                ProviderManager.getInstance().settingProvider?.startSetting(
                    context!!
                )
            }
        }
    }

    override fun queryActivityInfoSuccess(id: String) {
        // The id is passed straight to openUrl as the address; an empty id opens nothing and shows
        // no message.
        if (!TextUtils.isEmpty(id)) {
            // 打开指定活动
            context?.let {
                BubbleActionHandler.openUrl(
                    it,
                    id
                )
            }
        }
    }

    override fun queryActivityInfoFail(code: Int?, message: String?) {
        // A null message still shows a toast, with empty text.
        showToast(message ?: "")
    }

    /**
     * Called with false from getMineInfo when logged out; it can also be called from outside the
     * fragment.
     */
    fun setMessageRedPoint(isShow: Boolean) {
        view?.findViewById<RedPointImageView?>(R.id.iv_mine_message)?.setShowRedPoint(isShow)
    }

    fun onRefreshSettingRedPoint() {
        // A missing setting provider counts as no red dot, so the dot is hidden.
        val hasRedPoint = ProviderManager.getInstance()
            .settingProvider?.hasRedPoint() ?: false
        view?.findViewById<CommonItemView?>(R.id.v_mine_setting)?.setRedDotVisibility(hasRedPoint)
    }

    // 显示活动tips
    override fun queryActivityTipsSuccess(chargeTips: String, inviteTips: String) {
        // Each tip row gets both its text and the tip colour resource, for the recharge row and
        // then the invite row.
        view?.findViewById<CommonItemView?>(R.id.v_mine_recharge)?.setValue(chargeTips)
        view?.findViewById<CommonItemView?>(R.id.v_mine_recharge)
            ?.setTextValueColor(R.color.sc_app_color_mine_activity_tips)
        view?.findViewById<CommonItemView?>(R.id.v_mine_invite)?.setValue(inviteTips)
        view?.findViewById<CommonItemView?>(R.id.v_mine_invite)
            ?.setTextValueColor(R.color.sc_app_color_mine_activity_tips)
    }

    override fun queryUnsettleOrderSuccess(status: Int) {
        // Status 1 shows the dialog. Any other value asks for the invite page.
        if (status == 1) {
            showWaitAccountDialog()
        } else {
            mPresenter?.queryActivityInfo()
        }
    }

    private fun showWaitAccountDialog() {
        // Three guards: an activity exists, it is not finishing, and no dialog is already up. The
        // flag is set before show so that replies arriving close together do not stack dialogs.
        if (activity != null && activity?.isFinishing != true && !isShowDialog) {
            isShowDialog = true
            // The dialog has only a confirm button, and its title reuses the privacy-policy title
            // string.
            ScCommonDialog.newInstance()
                .setShowCancelBtn(false)
                .setConfirmStr(getString(R.string.sc_app_wait_account_dialog_ok))
                .setContentStr(getString(R.string.sc_app_wait_account_dialog_content))
                .setTitleStr(getString(R.string.sc_app_privacy_policy_title))
                .setDialogDismissListener(object : ScCommonDialog.OnDialogDismissListener {
                    override fun onDialogDismiss() {
                        // Closing the dialog lets the next unsettled-order answer show it again.
                        isShowDialog = false
                    }
                })
                .show(activity!!.supportFragmentManager, "sc_dialog")
        }
    }

    // 网络刷新
    fun onConnectivityChanged() {
        // The context passed may be null if the fragment is detached.
        ProviderManager.getInstance().loginProvider?.refreshUserInfo(
            context
        )
    }


    fun tokenFailure() {
        // Does the same refresh as onConnectivityChanged.
        ProviderManager.getInstance().loginProvider?.refreshUserInfo(
            context
        )
    }

    fun setMineHeaderHeight(height: Int) {
        // The work runs through AppExecutors on the main thread, so the context is checked again
        // inside the task, since the fragment may have detached by then.
        AppExecutors.getInstance().runOnMainThread {
            if (context == null) {
                return@runOnMainThread
            }
            // The header padding is 28dp on top of the status bar height, plus 28dp at the bottom.
            // For example, a 72px status bar at density 3 (84px) gives top 156px and bottom 84px.
            val paddingP = DensityUtils.dp2px(requireContext(), 28f)
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            requireView().findViewById<LinearLayout>(R.id.ll_mine_header)
                .setPadding(0, statusBarHeight + paddingP, 0, paddingP)

            // The cast requires the login container's parent to be a FrameLayout; any other parent
            // type would throw here.
            val layoutParams: FrameLayout.LayoutParams =
                requireView().findViewById<FrameLayout>(R.id.login_webView).layoutParams as FrameLayout.LayoutParams
            layoutParams.height = height
            // Setting the params back onto the view is what makes the new height apply in the next
            // layout pass.
            requireView().findViewById<FrameLayout>(R.id.login_webView).setLayoutParams(layoutParams)
            // postInvalidate queues the redraw.
            requireView().findViewById<FrameLayout>(R.id.login_webView).postInvalidate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears queued work and releases the login provider. initView adds a new login view into
        // an empty container when the view is built again.
        handler.removeCallbacksAndMessages(null)
        ProviderManager.getInstance().loginProvider?.release()
    }

    override fun getLayoutId(): Int {
        // Supplies the layout that holds every view id looked up in this fragment.
        return R.layout.sc_app_fragment_mine
    }
}
