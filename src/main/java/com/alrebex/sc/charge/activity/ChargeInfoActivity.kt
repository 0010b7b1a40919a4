/*
 * Shows a live charging session for one pile. While the screen is resumed it polls the presenter
 * every 10 seconds, draws each returned ChargeInfoBean into text fields and a wave progress view,
 * and moves the stop button and status text through the start, charging, stopping and stopped
 * states. operatorId, pileCode and orderId come from the intent and are sent with every query and
 * stop request. The ChargeInfoLoading view times the start and stop phases and calls
 * onLoadingFinish on timeout, which halts polling and shows a dialog. A stop confirmed by the
 * server opens the order detail and finishes; back navigation during a pending stop asks first.
 */
package com.alrebex.sc.charge.activity

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeCouponBean
import com.alrebex.sc.charge.bean.ChargeInfoBean
import com.alrebex.sc.charge.dialog.ChargeGiftDialog
import com.alrebex.sc.charge.view.ChargeInfoLoading
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.view.wave.MultiWaveHeader
import unnamed.BubbleActionHandler
import unnamed.ChargeInfoContract
import unnamed.ChargeInfoPresenter
import unnamed.MoneyFormatter
import unnamed.OrderNavigator
import unnamed.ProviderManager

/**
 * 充电详情
 */
class ChargeInfoActivity : BaseMvpActivity<ChargeInfoPresenter, ChargeInfoContract.View>(), OnChargeInfoListener, ChargeInfoContract.View {

    /**
     * Plain JVM fields so the injector class can assign the intent extras directly.
     */
    @JvmField
    var operatorId: String? = null
    @JvmField
    var pileCode: String? = null
    @JvmField
    var orderId: String? = null

    // 定时轮询Handler
    private var pollHandler: Handler? = null
    /**
     * Created once and reused for every scheduled poll; each result callback clears the handler
     * queue and reposts this same Runnable.
     */
    private var pollRunnable: Runnable? = null

    // 是否加载充电有礼数据
    private var isQueryChargeGift = false

    // 当前查询的充电状态类型（初次查询、后续查询）
    private var queryType: String? = "1"

    // 启动异常弹窗是否已显示
    private var isStartErrorShown = false

    override fun initPresenter() = ChargeInfoPresenter()

    override val layoutId: Int = R.layout.sc_charge_activity_info_new

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    /**
     * Order matters: fields are reset to zero placeholders, the loading timer enters the
     * start-charge phase (1), and only then does the presenter start fetching.
     */
    override fun initContentView() {
        super.initContentView()

        // 标题
        setTitleText(R.string.sc_charge_info_title)

        // 停止充电
        v<Button>(R.id.btn_stop_charge)?.setOnClickListener {
            // Only opens a confirmation dialog; the stop request itself is sent when the dialog's
            // confirm button (index 0) is pressed.
            stopChargeIfCan()
        }

        // 进度动画
        v<MultiWaveHeader>(R.id.v_progress)?.setWaveColor(Color.parseColor("#3598F0"))
        // The wave stays empty until the first bean with a state-of-charge value arrives.
        v<MultiWaveHeader>(R.id.v_progress)?.setProgress(0f)

        // 清空数据
        setChargeInfo(null)

        // Loading 计时器回调事件
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.listener = this

        // Loading 启动充电计时
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.setTimeoutStatus(1)

        // 设置view宽高
        val vProgress = v<ConstraintLayout>(R.id.fl_charge_info_progress)
        // The container's height is only known after layout, so the wave is sized on the first
        // global layout pass.
        vProgress?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val vTemp = v<ConstraintLayout>(R.id.fl_charge_info_progress)
                // Removed at once so the resize runs a single time; setting new layout params
                // would otherwise trigger another layout pass and call this again.
                vTemp?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // The wave is a square two thirds of the container height, using integer division:
                // 600 px gives 400x400 and 500 px gives 333x333.
                val waveSize: Int = (v<ConstraintLayout>(R.id.fl_charge_info_progress)?.height ?: 0) * 2 / 3
                val layoutParams: ViewGroup.LayoutParams? = v<MultiWaveHeader>(R.id.v_progress)?.layoutParams
                layoutParams?.width = waveSize
                layoutParams?.height = waveSize
                v<MultiWaveHeader>(R.id.v_progress)?.layoutParams = layoutParams
            }

        })

        // 获取充电信息
        mPresenter?.start()
    }

    /**
     * Each resume restarts the loading timer, its animation, polling and the wave, so the page
     * resumes all of them when the user returns.
     */
    override fun onResume() {
        super.onResume()
        // 标记进入页面时间
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.setTimeout()
        // 继续加载动画
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.startLoadingAnim()

        // Posts immediately, so a query runs on every return to the screen rather than 10 seconds
        // later.
        startPollHandler()

        v<MultiWaveHeader>(R.id.v_progress)?.startWave()
    }

    /**
     * Pausing records the exit time in the shared ChargeInfoLoading field and stops polling, so no
     * queries run while the page is in the background.
     */
    override fun onPause() {
        super.onPause()
        // 标记退出页面时间
        ChargeInfoLoading.exitPageTime = System.currentTimeMillis()
        // 停止加载动画
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.stopLoadingAnim()

        stopPollHandler()

        v<MultiWaveHeader>(R.id.v_progress)?.stopWave()
    }

    /**
     * startTimeout lives on ChargeInfoLoading rather than on this instance, so it is cleared here
     * to keep it from carrying into the next page.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 退出页面的时候，清空静态计时器配置
        ChargeInfoLoading.startTimeout = 0

        pollHandler = null
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.stopLoadingAnim()
    }

    private fun startPollHandler() {
        // Handler() binds to the calling thread's Looper; this is reached from onResume, so polls
        // run on the main thread.
        if (pollHandler == null)
            pollHandler = Handler()
        if (pollRunnable == null)
            pollRunnable = Runnable {
                queryChargeInfo()
            }
        pollHandler?.post(pollRunnable!!)
    }

    /**
     * A null token removes every pending callback and message on this handler, including any
     * delayed poll.
     */
    private fun stopPollHandler() {
        pollHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 查询充电信息
     */
    private fun queryChargeInfo() {
        // The first query sends type "1"; every later one sends "2" for the rest of this
        // activity's life, including after pause and resume, because queryType is never set back.
        mPresenter?.queryChargeInfo(queryType ?: "2", operatorId ?: "", pileCode ?: "")
        queryType = "2" // 下次轮询，查询类型为 2
    }

    /**
     * Clearing first and then scheduling one delayed poll keeps a single 10-second chain, even
     * when a resume post and a delayed post overlap.
     */
    override fun queryChargeInfoSuccess(chargeInfoBean: ChargeInfoBean?) {
        stopPollHandler()
        pollHandler?.postDelayed(pollRunnable, POLL_DURATION)

        // startChargeResult of 1 shows the start-error dialog once; the bean is still rendered
        // afterwards.
        if (chargeInfoBean?.startChargeResult != null && chargeInfoBean.startChargeResult == 1 && !isStartErrorShown) {
            // Set before showing, so later polls that return the same result do not stack more
            // dialogs.
            isStartErrorShown = true
            showStartErrorDialog(chargeInfoBean?.failReasonMsg)
        }

        // 设置充电详情
        setChargeInfo(chargeInfoBean)
        // 设置充电状态
        setChargeStatus(chargeInfoBean)
        // 停止充电成功
        stopChargeIfNot(chargeInfoBean)
    }

    /**
     * Failed queries are retried on the same 10-second schedule; only codes 401 and 499 send the
     * user to the main screen.
     */
    override fun queryChargeInfoFail(code: Int?, message: String?) {
        stopPollHandler()
        pollHandler?.postDelayed(pollRunnable, POLL_DURATION)

        // && binds tighter than ||, so this reads as code equals 401 or code equals 499.
        if (code != null && code == 401 || code != null && code == 499) {
            // 账户异常
            // 未登录重定向首页
            ProviderManager.getInstance().appProvider?.startMain(this)
        }
    }

    /**
     * 充电详情设置
     */
    private fun setChargeInfo(chargeInfoBean: ChargeInfoBean?) {
        // 充电桩编号
        v<AppCompatTextView>(R.id.tv_charge_info_pile_code)?.text = getString(R.string.sc_charge_pile_code, pileCode ?: "")

        // 充电详情
        chargeInfoBean?.run {
            // 充电详情
            if (succStat != 0) return@run
            // 充电进度
            val soc = this.soc ?: 0f
            // Only a bean with succStat 0 gets this far; any other value returns early and leaves
            // the previous values on screen. A null soc hides the percent text and shows the wave
            // half full (0.5).
            if (chargeInfoBean.soc == null) {
                v<AppCompatTextView>(R.id.tv_charge_progress)?.visibility = View.INVISIBLE
                v<MultiWaveHeader>(R.id.v_progress)?.setProgress(5 / 10F)
            } else {
                v<AppCompatTextView>(R.id.tv_charge_progress)?.visibility = View.VISIBLE
                // A soc of 0 leaves the percent text as it was, for example the "0" set by the
                // reset branch.
                if (soc > 0)
                    v<AppCompatTextView>(R.id.tv_charge_progress)?.text = getString(R.string.sc_charge_progress_value, MoneyFormatter.format(soc))
                // soc is a percentage: 80 becomes a wave fill of 0.8.
                val progress = soc / 100F
                v<MultiWaveHeader>(R.id.v_progress)?.setProgress(progress)
            }
            // 充电站名称
            v<AppCompatTextView>(R.id.tv_pile_address)?.text = stationName ?: getString(R.string.sc_charge_account_default_value)
            // 充电时长
            val tt = (duration ?: 0L) / (60 * 1000)
            // duration is divided by 60,000, i.e. treated as milliseconds and truncated to whole
            // minutes: 150,000 gives 2.
            v<AppCompatTextView>(R.id.tv_charge_time)?.text = getString(R.string.sc_charge_time_value, tt.toString())
            // 充电总电量
            v<AppCompatTextView>(R.id.tv_charge_electricity)?.text = getString(R.string.sc_charge_electricity_value, MoneyFormatter.format(totalPower ?: 0f))
            // 充电费用
            v<AppCompatTextView>(R.id.tv_charge_consume)?.text = getString(R.string.sc_charge_consume_value, MoneyFormatter.format(orderMoney ?: 0f))
            // 实时电流
            v<AppCompatTextView>(R.id.tv_charge_current)?.text = getString(R.string.sc_charge_current_value, MoneyFormatter.format(currentA ?: 0f))
            // 实时电压
            v<AppCompatTextView>(R.id.tv_charge_voltage)?.text = getString(R.string.sc_charge_voltage_value, MoneyFormatter.format(voltageA ?: 0f))
            // 实时功率
            v<AppCompatTextView>(R.id.tv_charge_power)?.text = getString(R.string.sc_charge_power_value, MoneyFormatter.format(capacity ?: 0f))
        } ?: run {
            // Reached only for a null bean: shows the "starting" status and zero placeholders for
            // every field.
            setChargeStatus2View(R.string.sc_charge_start_status)
            // 充电进度
            v<AppCompatTextView>(R.id.tv_charge_progress)?.text = getString(R.string.sc_charge_progress_value, "0")
            // 充电站名称
            v<AppCompatTextView>(R.id.tv_pile_address)?.text = getString(R.string.sc_charge_account_default_value)
            // 充电时长
            v<AppCompatTextView>(R.id.tv_charge_time)?.text = getString(R.string.sc_charge_time_value, "0.00")
            // 充电总电量
            v<AppCompatTextView>(R.id.tv_charge_electricity)?.text = getString(R.string.sc_charge_electricity_value, "0.00")
            // 充电费用
            v<AppCompatTextView>(R.id.tv_charge_consume)?.text = getString(R.string.sc_charge_consume_value, "0.00")
            // 实时电流
            v<AppCompatTextView>(R.id.tv_charge_current)?.text = getString(R.string.sc_charge_current_value, "0.00")
            // 实时电压
            v<AppCompatTextView>(R.id.tv_charge_voltage)?.text = getString(R.string.sc_charge_voltage_value, "0.00")
            // 实时功率
            v<AppCompatTextView>(R.id.tv_charge_power)?.text = getString(R.string.sc_charge_power_value, "0.00")
        }
    }

    /**
     * 充电状态判断
     */
    private fun setChargeStatus(chargeInfoBean: ChargeInfoBean?) {
        // Only startChargeSeqStat values 1 to 5 are handled; a null or other value leaves the
        // button and status text as they were.
        chargeInfoBean ?: return
        // 只处理充电状态
        when (chargeInfoBean.startChargeSeqStat) {
            // 充电中
            2 -> {
                // 设置停止充电可见
                v<Button>(R.id.btn_stop_charge)?.isEnabled = true

                // 充电状态
                setChargeStatus2View(R.string.sc_charge_start_success_status)

                // 启动充电计时 ~ 加载充电 有礼
                ChargeInfoLoading.endTimeout = 0
                // The loading animation is stopped only while it is in the start phase (1), so a
                // running stop-phase timer (2) keeps going. queryChargeGift runs on every charging
                // poll but fires only once.
                if (v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.loadingStatus == 1)
                    v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.stopLoadingAnim()
                queryChargeGift(chargeInfoBean.startChargeSeq ?: "")
            }
            // 启动中
            1 -> {
                // 设置停止充电禁用状态
                v<Button>(R.id.btn_stop_charge)?.isEnabled = false

                // 充电状态
                setChargeStatus2View(R.string.sc_charge_start_status)

                // 进度
                v<MultiWaveHeader>(R.id.v_progress)?.setProgress(0f)
            }
            // 停止中
            3 -> {
                // 设置停止充电禁用状态
                v<Button>(R.id.btn_stop_charge)?.isEnabled = false

                // 充电状态
                setChargeStatus2View(R.string.sc_charge_stop_now_status)
            }
            // 已停止
            4 -> {
                // 设置停止充电禁用状态
                v<Button>(R.id.btn_stop_charge)?.isEnabled = false

                // 充电状态
                setChargeStatus2View(R.string.sc_charge_stop_success_status)
            }
            // 未知
            5 -> {
                // 设置停止充电禁用状态
                v<Button>(R.id.btn_stop_charge)?.isEnabled = false

                // 充电状态
                setChargeStatus2View(R.string.sc_charge_unknown_status)
            }
        }
    }

    /**
     * 停止充电成功
     */
    private fun stopChargeIfNot(chargeInfoBean: ChargeInfoBean?) {
        // Stop completion is detected by succStat 1 with failReason 90, whatever
        // startChargeSeqStat says.
        chargeInfoBean ?: return
        // 停止充电结果查询 succStat == 1 and failReason == 90 表示停止成功
        if (chargeInfoBean.succStat == 1 && chargeInfoBean.failReason == 90) {
            setChargeStatus2View(R.string.sc_charge_stop_success_status)
            // 停止定时器
            stopPollHandler()
            // 停止loading
            v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.stopLoadingAnim()

            v<MultiWaveHeader>(R.id.v_progress)!!.stopWave()

            // 跳转订单界面
            OrderNavigator.openOrderDetail(this, 1, orderId ?: "")
            // Polling and animations were stopped above, so nothing fires after the order detail
            // opens and this page closes.
            finishAfterTransition()
        }
    }

    /**
     * 充电状态
     */
    private fun setChargeStatus2View(id: Int) {
        // Takes a string resource id, not text.
        v<AppCompatTextView>(R.id.tv_charge_status)?.setText(id)
    }

    /**
     * 停止充电确认弹窗
     */
    private fun stopChargeIfCan() {
        // Skips the dialog while the activity is finishing, so no fragment is added to a closing
        // page.
        if (isFinishing) return
        ScCommonDialog.newInstance()
                .setTitleStr(getString(R.string.sc_charge_dialog_stop_title))
                .setContentStr(getString(R.string.sc_charge_dialog_stop_content))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(index: Int) {
                        if (index == 0) {
                            stopCharge()
                        }
                    }
                }).show(supportFragmentManager, "sc_dialog")
    }

    /**
     * 停止充电
     */
    private fun stopCharge() {
        // Unlike queryChargeInfo, the nullable ids are passed through without "" fallbacks.
        mPresenter?.stopCharge(operatorId, pileCode, orderId)
    }

    /**
     * 停止充电失败
     */
    override fun stopChargeFail(code: Int?, message: String?) {
        // A null message shows an empty toast.
        showToast(message ?: "")
    }

    /**
     * 停止充电请求成功，开始停止充电计时
     */
    override fun stopChargeSuccess() {
        // 设置停止充电禁用状态
        v<Button>(R.id.btn_stop_charge)?.isEnabled = false

        // The button is disabled so the stop cannot be sent twice. The loading view then switches
        // to the stop phase (2), the value onBackPressed and onHeadLeftClicked check before asking
        // for confirmation.
        ChargeInfoLoading.startTimeout = 30
        // 停止充电计时
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.setTimeoutStatus(2)
        // 重新触发loading
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.startLoadingAnim()
    }

    /**
     * payType 1 hides the tips line; any other value shows it.
     */
    override fun queryBalanceSuccess(payType: Int) {
        // tv_charge_info_tips
        v<AppCompatTextView>(R.id.tv_charge_info_tips)?.visibility = if (payType == 1) View.GONE else View.VISIBLE
    }

    /**
     * 导航返回，针对停止充电
     */
    private fun showBack4StopChargeDialog() {
        // Confirming (index 0) leaves for the main screen; cancelling keeps the page and its
        // polling.
        ScCommonDialog.newInstance()
                .setCanceledOnTouchOutside(false)
                .setConfirmStr(getString(R.string.sc_ui_common_ok))
                .setCancelStr(getString(R.string.sc_ui_common_cancel))
                .setContentStr(getString(R.string.sc_charge_stop_make_sure_content))
                .setTitleStr(getString(R.string.sc_charge_stop_success_title))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(index: Int) {
                        if (index == 0) {
                            // 跳转首页
                            onFinish2Main()
                        }
                    }

                })
                .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * With no stop in progress, the system back handling runs first and the main screen is then
     * opened.
     */
    override fun onBackPressed() {
        // The superclass call only runs when no stop-charge confirmation is needed.

        // 停止充电的时候，返回、导航返回，都是弹出提示
        if (v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.loadingStatus == 2) {
            showBack4StopChargeDialog()
        } else {
            super.onBackPressed()
            onFinish2Main()
        }
    }

    /**
     * Same rule as system back, except the superclass back handling is not called.
     */
    override fun onHeadLeftClicked() {
        // 停止充电的时候，返回、导航返回，都是弹出提示
        if (v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.loadingStatus == 2) {
            showBack4StopChargeDialog()
        } else {
            onFinish2Main()
        }
    }


    /**
     * 页面结束
     */
    private fun onFinish2Main() {
        // Opens the main screen before closing this page.
        ProviderManager.getInstance().appProvider?.startMain(this)
        finishAfterTransition()
    }

    /**
     * loading事件回调
     *
     * 1 = start charge.
     * 2 = stop charge.
     */
    override fun onLoadingFinish(status: Int) {
        // 停止动画
        v<ChargeInfoLoading>(R.id.v_charge_info_loading)?.stopLoadingAnim()
        // Polling stays stopped after a timeout until the next onResume. Status 1 is the start
        // phase and 2 the stop phase; any other status only stops the animation and polling.
        stopPollHandler()
        if (status == 1) {
            // 启动充电超时
            showStartTimeoutDialog()
        } else if (status == 2) {
            showStopTimeoutDialog()
        }
    }

    /**
     * 启动充电超时弹窗
     */
    private fun showStartTimeoutDialog() {
        // The dialog cannot be dismissed by an outside touch. The cancel button is labelled "help
        // center" and reports index -1.
        if (isFinishing) return
        ScCommonDialog.newInstance()
                .setCanceledOnTouchOutside(false)
                .setCancelStr(getString(R.string.sc_ui_help_center))
                .setConfirmStr(getString(R.string.sc_ui_common_i_know))
                .setContentStr(getString(R.string.sc_charge_start_timeout_content))
                .setTitleStr(getString(R.string.sc_charge_stop_success_title))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(index: Int) {
                        when (index) {
                            -1 -> {
                                // 帮助中心
                                BubbleActionHandler.openUrl(this@ChargeInfoActivity, EnvConfig.MOBILE_URL + "SelfHelp.html", true)
                            }
                            0 -> {
                                finishAfterTransition()
                            }
                            else -> {}
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * 停止充电超时弹窗
     */
    private fun showStopTimeoutDialog() {
        // The only button is confirm, which opens the order list and closes this page.
        if (isFinishing) return
        ScCommonDialog.newInstance()
                .setCanceledOnTouchOutside(false)
                .setShowCancelBtn(false)
                .setConfirmStr(getString(R.string.sc_ui_common_i_know))
                .setContentStr(getString(R.string.sc_charge_stop_timeout_content))
                .setTitleStr(getString(R.string.sc_charge_stop_success_title))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(index: Int) {
                        if (index == 0) {
                            // 我知道了
                            OrderNavigator.navigateOrderList(this@ChargeInfoActivity, true)
                            finishAfterTransition()
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * 启动充电异常
     */
    private fun showStartErrorDialog(msg: String?) {
        // Falls back to the generic start-error text when the server sends no message.
        if (isFinishing) return
        ScCommonDialog.newInstance()
                .setCanceledOnTouchOutside(false)
                .setCancelStr(getString(R.string.sc_ui_help_center))
                .setConfirmStr(getString(R.string.sc_ui_common_i_know))
                .setContentStr(msg ?: getString(R.string.sc_charge_start_error_content))
                .setTitleStr(getString(R.string.sc_charge_stop_success_title))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(index: Int) {
                        when (index) {
                            -1 -> {
                                BubbleActionHandler.openUrl(this@ChargeInfoActivity, EnvConfig.MOBILE_URL + "SelfHelp.html", true)
                            }
                            0 -> {
                                finishAfterTransition()
                            }
                            else -> {}
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
    }

    /**
     * 根据 startChargeSeq 获取 充电优惠
     *
     * 充电有优惠显示
     *
     * 同一次充电，仅显示一次
     *
     */
    private fun queryChargeGift(req: String) {
        // The flag is set before the request, so the gift query runs at most once per activity
        // instance, even if it fails and later polls report charging again.
        if (isQueryChargeGift) return
        isQueryChargeGift = true
        mPresenter?.queryChargeGift(req)
    }

    /**
     * 充电优惠
     */
    override fun queryChargeGiftSuccess(bean: ChargeCouponBean?) {
        // The gift dialog appears only when there is at least one coupon; showAllowingStateLoss
        // lets it show even after the activity state has been saved.
        if (bean != null && bean.coupons != null && bean.coupons?.isNotEmpty() == true) {
            ChargeGiftDialog().apply { setBean(bean) }.showAllowingStateLoss(supportFragmentManager, "")
        }
    }

    /**
     * 按 id 查找控件
     */
    private inline fun <reified V : View> v(id: Int): V? = findViewById(id)

    /**
     * POLL_DURATION is 10,000 ms, so a poll runs every 10 seconds after each result.
     */
    companion object {
        // 轮询间隔（毫秒）
        private const val POLL_DURATION = 10000L
    }

}
