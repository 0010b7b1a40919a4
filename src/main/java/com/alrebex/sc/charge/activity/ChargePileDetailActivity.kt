/*
 * Shows one charging pile's details, pricing, account balances and payment mode, and starts a
 * charge on it. The pile bean and QR code are injected by ARouter; initContentView fills the
 * static fields, wires the click handlers and asks the presenter for the pricing rules and the
 * balance. The presenter answers through the contract's View callbacks, which fill in the price,
 * tag, discount and balance views. Starting a charge disables the button until startChargeSuccess
 * or startChargeFail re-enables it; success opens the order page. Order polling runs on a Handler:
 * onPause clears it and onResume re-posts it. The loaded rules are also published to
 * ChargeApi.rules until onDestroy.
 */
package com.alrebex.sc.charge.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderIdBean
import com.alrebex.sc.charge.bean.PileInfoBean
import com.alrebex.sc.charge.bean.PileRulesBean
import com.alrebex.sc.charge.view.ChargeInfoLoading
import com.alrebex.sc.ui.activity.BaseMvpActivity
import com.alrebex.sc.ui.view.RedPointTextView
import com.alrebex.sc.ui.view.ScCommonDialog.ButtonCallback
import com.alrebex.sc.ui.view.ScCommonDialog
import com.google.android.material.internal.FlowLayout
import unnamed.ChargeApi
import unnamed.ChargePileDetailContract
import unnamed.ChargePileDetailPresenter
import unnamed.ChargeSpUtil
import unnamed.DensityUtils
import unnamed.MoneyFormatter
import unnamed.OrderNavigator
import unnamed.ProviderManager

/**
 * @describe 充电桩详情页面
 */
class ChargePileDetailActivity :
  BaseMvpActivity<ChargePileDetailContract.Presenter, ChargePileDetailContract.View>(),
  ChargePileDetailContract.View {

  override val layoutId = R.layout.sc_charge_activity_pile_detail_new

  /**
   * Injected under "param_pile_info". Every read goes through safe calls, and ids fall back to ""
   * where a non-null string is passed on.
   */
  @JvmField
  @Autowired(name = "param_pile_info")
  var pileBean: PileInfoBean? = null

  // 相关车辆 选择的车牌号
  private var carNum: String? = null

  /**
   * Injected under "param_qr_code" and passed unchanged to the presenter's startCharge.
   */
  @JvmField
  @Autowired(name = "param_qr_code")
  var qrcode: String? = null

  /**
   * Created lazily in pollChargeOrder, so it stays null until the first poll request. Until then,
   * the calls in onResume and onPause do nothing.
   */
  private var pollHandler: Handler? = null
  /**
   * Built once on the first pollChargeOrder and reused for every later post, so
   * removeCallbacksAndMessages(null) cancels all pending runs.
   */
  private var pollRunnable: Runnable? = null

  // 桩收费规则信息
  private var pileRulesBean: PileRulesBean? = null

  override fun initPresenter(): ChargePileDetailContract.Presenter = ChargePileDetailPresenter()

  override fun initContentView() {
    super.initContentView()
    setTitleText(R.string.sc_charge_pile_detail_title)
    findViewById<AppCompatTextView>(R.id.tv_pile_address)?.text = pileBean?.stationName ?: ""
    findViewById<AppCompatTextView>(R.id.tv_pile_info_num_value)?.text = pileBean?.pileCode
    // getPower gives deviceMaxPower, or 0 when that field is null, or 7 when there is no bean. For
    // example, 60 is formatted as the string "60".
    val power = getPower()
    val units = getString(R.string.sc_charge_pile_info_power_value, power.toString())
    findViewById<AppCompatTextView>(R.id.tv_pile_info_power_value)?.text = units

    // 停车场进场，显示
    setCarNumView()

    // 桩类型
    val type: String = pileBean?.deviceType ?: ""
    setPileType(type)

    findViewById<Button>(R.id.btn_start_charge)?.setOnClickListener { startCharge() }
    findViewById<AppCompatTextView>(R.id.tv_pile_detail_goto_recharge)?.setOnClickListener {
      ProviderManager.getInstance().moneyProvider?.startEarnings(this)
    }
    findViewById<AppCompatTextView>(R.id.tv_price_detail)?.setOnClickListener {
      // Opens the price detail only after rules have arrived with at least one policy. Before the
      // rules arrive, or when the list is empty, a toast is shown instead.
      if (pileRulesBean?.policyInfos.isNullOrEmpty()) {
        showToast(R.string.sc_charge_rule_is_null)
      } else {
        OrderNavigator.navigateToPriceDetail(this, pileBean?.operatorId, pileBean?.pileCode)
      }
    }

    findViewById<AppCompatTextView>(R.id.tv_pile_detail_car_num)?.setOnClickListener {
      startSelectCarPage()
    }

    findViewById<RedPointTextView>(R.id.tv_pile_detail_pay_type)?.text =
        getString(R.string.sc_charge_pile_detail_pay_type_0)
    // The red point stays until the pay-account row is tapped once. The tap is stored through
    // ChargeSpUtil, so later visits keep it hidden.
    findViewById<RedPointTextView>(R.id.tv_pile_detail_pay_type)
        ?.showOrHideRedPoint(!ChargeSpUtil.isClickPayAccount())
    findViewById<ConstraintLayout>(R.id.cl_pile_detail_pay_account)?.setOnClickListener {
      ChargeSpUtil.setClickPayAccount(true)
      findViewById<RedPointTextView>(R.id.tv_pile_detail_pay_type)?.showOrHideRedPoint(false)
      // The arguments 0F and 2 are passed as given.
      ProviderManager.getInstance().moneyProvider?.startAliPaySign(this, 0F, 2)
    }

    // Missing ids are sent as "". The answer arrives in queryConsumeRuleSuccess or
    // queryConsumeRuleFail.
    mPresenter?.queryConsumeRules(
        pileBean?.operatorId ?: "", pileBean?.pileCode ?: "")
    loadData()
  }

  /**
   * 停车场进场，显示车牌号
   */
  private fun setCarNumView() {
    val freePark = pileBean?.isFreePark
    // Only isFreePark equal to exactly 1 shows the plate row. A null bean, a null field or any
    // other value hides it and leaves carNum null.
    if (freePark == null || freePark != 1) {
      findViewById<ConstraintLayout>(R.id.cl_pile_detail_car_num)?.visibility = View.GONE
    } else {
      findViewById<ConstraintLayout>(R.id.cl_pile_detail_car_num)?.visibility = View.VISIBLE
      // A previously stored plate is preferred. When none is stored, the add-plate dialog is shown
      // and the row shows the "add" text instead.
      carNum = ChargeSpUtil.getCarNumber()
      val str = if (carNum.isNullOrEmpty()) {
        showAddCarNumDialog()
        getString(R.string.sc_charge_pile_car_num_add)
      } else {
        carNum
      }
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_car_num)?.text =
          getString(R.string.sc_charge_pile_enter, str)
    }
  }

  /**
   * 设置桩类型
   * @param type
   */
  private fun setPileType(type: String) {
    // Only "1" selects the AC strings. Any other value, including the "" used for a missing
    // deviceType, selects the DC strings.
    when (type) {
      "1" -> {
        findViewById<AppCompatTextView>(R.id.tv_pile_info_type_status)?.text =
            getString(R.string.sc_charge_pile_ac)
        findViewById<AppCompatTextView>(R.id.tv_pile_info_type_value)?.text =
            getString(R.string.sc_charge_pile_type_1)
      }
      else -> {
        findViewById<AppCompatTextView>(R.id.tv_pile_info_type_status)?.text =
            getString(R.string.sc_charge_pile_dc)
        findViewById<AppCompatTextView>(R.id.tv_pile_info_type_value)?.text =
            getString(R.string.sc_charge_pile_type_2)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Re-posts the poll with no delay, so polling resumes at once after a pause. This does nothing
    // if pollChargeOrder has never run.
    pollHandler?.post(pollRunnable)
    // Despite its name, this helper asks the presenter for the charge status, not for the rules.
    queryConsumeRules()
    mPresenter?.queryDiscountActivity(pileBean?.operatorId ?: "", pileBean?.stationCode ?: "")
  }

  override fun onPause() {
    super.onPause()
    // Drops every pending poll so that the presenter is not polled while the page is paused.
    stopPollHandler()
  }

  /**
   * 返回的时候输入车牌保存，下次扫码默认加载
   */
  override fun onStop() {
    super.onStop()
    // Only a non-empty plate is saved, so a missing or cleared plate never overwrites the stored
    // one.
    if (!TextUtils.isEmpty(carNum)) {
      ChargeSpUtil.setCarNumber(carNum ?: "")
    }
  }

  /**
   * 账户余额与支付方式
   */
  private fun loadData() {
    mPresenter?.queryBalance(pileBean?.operatorId ?: "", pileBean?.stationCode ?: "")
  }

  private fun getPower(): Int {
    val bean = pileBean ?: return 7
    return bean.deviceMaxPower ?: 0
  }

  private fun queryConsumeRules() {
    mPresenter?.queryChargeStatus(pileBean?.operatorId, pileBean?.pileCode)
  }

  /**
   * 获取桩计费policy成功
   * @param result
   */
  override fun queryConsumeRuleSuccess(result: PileRulesBean?) {
    // Kept for startCharge's equipBizSeq and the price-detail check. ChargeApi.rules is a shared
    // copy that onDestroy clears.
    pileRulesBean = result
    ChargeApi.rules = result
    // The start button is usable only when at least one policy exists. A null result disables it.
    findViewById<Button>(R.id.btn_start_charge)?.isEnabled = !result?.policyInfos.isNullOrEmpty()
    val chargePriceBean = mPresenter?.calculateChargePrice(this, result?.policyInfos)
    if (chargePriceBean != null) {
      findViewById<AppCompatTextView>(R.id.tv_price_total)?.text = chargePriceBean.totalPrice
      // 服务时间
      findViewById<AppCompatTextView>(R.id.tv_price_info_time_value)?.text =
          chargePriceBean.currentTime
      // 电费
      findViewById<AppCompatTextView>(R.id.tv_price_info_money_value)?.text =
          getString(R.string.sc_charge_original_price_unit, chargePriceBean.elePrice)
      // 服务费
      findViewById<AppCompatTextView>(R.id.tv_price_info_service_money_value)?.text =
          getString(R.string.sc_charge_original_price_unit, chargePriceBean.servicePrice)
      // Clears the old tags first, so a repeated callback rebuilds the list instead of appending
      // duplicates.
      findViewById<FlowLayout>(R.id.tfl_content).removeAllViews()

      // 第三方原价，划线显示
      val thirdPrice = chargePriceBean.evcsFeePrice
      // A positive third-party price adds a savings tag and shows that price struck through. Zero
      // or negative hides it.
      if (thirdPrice > 0) {
        try {
          // Savings are the third-party price minus the total. For example, 2.5 and "1.8" give
          // 0.7. A total that does not parse throws NumberFormatException, which skips only the
          // tag; the struck price below is still shown.
          val discount = thirdPrice - (chargePriceBean.totalPrice?.toFloat() ?: 0F)
          findViewById<FlowLayout>(R.id.tfl_content)
              .addView(
                  getTextView(
                      getString(
                          R.string.sc_charge_discount_tips, MoneyFormatter.formatPrice(discount)),
                      getDrawable(R.drawable.sc_charge_icon_red_arrow_down)))
        } catch (e: NumberFormatException) {
        }
        findViewById<TextView>(R.id.tv_charging_rule_third_price)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_charging_rule_third_price)?.text =
            getString(
                R.string.sc_charge_original_price_unit,
                MoneyFormatter.formatPrice(chargePriceBean.evcsFeePrice))
        // OR-ing keeps the view's existing paint flags and adds only the strike-through.
        findViewById<TextView>(R.id.tv_charging_rule_third_price)?.paintFlags =
            findViewById<TextView>(R.id.tv_charging_rule_third_price).paintFlags or
                Paint.STRIKE_THRU_TEXT_FLAG
      } else {
        findViewById<TextView>(R.id.tv_charging_rule_third_price)?.visibility = View.GONE
      }

      // 活动tag
      val primaryTag = ProviderManager.getInstance().appProvider?.getAvailableCouponName()
      // Tags are added in a fixed order: savings, coupon name, service discount, then the pile's
      // activityShow text. Each one is added only when it is non-empty.
      if (!primaryTag.isNullOrEmpty()) {
        findViewById<FlowLayout>(R.id.tfl_content).addView(getTextView(primaryTag, null))
      }
      val secondaryTag = ProviderManager.getInstance().appProvider?.getServiceDiscount()
      if (!secondaryTag.isNullOrEmpty()) {
        findViewById<FlowLayout>(R.id.tfl_content).addView(getTextView(secondaryTag, null))
      }
      val activityShow = pileBean?.activityShow
      if (!activityShow.isNullOrEmpty()) {
        findViewById<FlowLayout>(R.id.tfl_content).addView(getTextView(activityShow, null))
      }
      // The tag area is hidden when no tag was added, so an empty flow layout takes no space.
      findViewById<FlowLayout>(R.id.tfl_content)?.run {
        if (childCount > 0) {
          visibility = View.VISIBLE
        } else {
          visibility = View.GONE
        }
      }
    }
  }

  override fun queryConsumeRuleFail(code: Int?, message: String?) {
    // A null message becomes an empty toast text.
    showToast(message ?: "")
  }

  /**
   * 查询桩订单使用的优惠活动
   * @param tips
   */
  override fun queryDiscountActivitySuccess(tips: String) {
    // With non-empty tips, the header switches to a top-only rounded background so that it joins
    // the discount strip shown below it. Empty tips restore full rounding and hide the strip.
    if (!TextUtils.isEmpty(tips)) {
      findViewById<LinearLayout>(R.id.ll_pile_detail_header)
          ?.setBackgroundResource(R.drawable.sc_ui_bg_corner_ffffff_6dp_top)
      findViewById<LinearLayout>(R.id.ll_discount_activity)?.visibility = View.VISIBLE
      findViewById<AppCompatTextView>(R.id.tv_discount_activity)?.text = tips
    } else {
      findViewById<LinearLayout>(R.id.ll_pile_detail_header)
          ?.setBackgroundResource(R.drawable.sc_ui_bg_corner_ffffff_6dp)
      findViewById<LinearLayout>(R.id.ll_discount_activity)?.visibility = View.GONE
    }
  }

  private fun startCharge() {
    val bean = pileBean ?: return
    // Disabled before the request so that repeated taps cannot start a second charge. The
    // presenter's success or failure callback re-enables it.
    findViewById<Button>(R.id.btn_start_charge)?.isEnabled = false
    mPresenter?.startCharge(bean.operatorId, bean.pileCode,
        pileRulesBean?.equipBizSeq, qrcode, carNum ?: "")
  }

  private fun stopPollHandler() {
    pollHandler?.removeCallbacksAndMessages(null)
  }

  // 3秒后轮询充电订单
  override fun pollChargeOrder() {
    // The handler and runnable are each created once. Every call to pollChargeOrder schedules one
    // more run 3000 ms later, and each run calls back into the presenter's pollChargeOrder.
    if (pollHandler == null) {
      pollHandler = Handler()
    }

    if (pollRunnable == null) {
      pollRunnable = Runnable {
        mPresenter?.pollChargeOrder()
      }
    }
    pollHandler?.postDelayed(pollRunnable, 3000L)
  }

  override fun startChargeSuccess(chargeOrderBean: ChargeOrderIdBean?) {
    // Re-enabled first, so the button is usable again even when the bean is null and nothing else
    // happens.
    findViewById<Button>(R.id.btn_start_charge)?.isEnabled = true
    if (chargeOrderBean == null) {
      return
    }
    // Resets the loading screen's state before navigating. The countdown falls back to 180 when
    // the order omits it.
    ChargeInfoLoading.exitPageTime = 0
    ChargeInfoLoading.endTimeout = chargeOrderBean.chargingCountdown ?: 180
    OrderNavigator.navigateToChargeOrder(
        this, chargeOrderBean.operatorId ?: "", chargeOrderBean.pileCode ?: ""
        , chargeOrderBean.chargeOrderId ?: "")
  }

  /**
   * 启动充电错误处理
   * @param code
   * @param message
   */
  override fun startChargeFail(code: Int?, message: String?) {
    // Codes 401 and 499 end the handling here, with no dialog and no change to the button.
    if (code == 401 || code == 499) {
      return
    }
    // No dialog is shown on an activity that is finishing.
    if (isFinishing) {
      return
    }
    findViewById<Button>(R.id.btn_start_charge)?.isEnabled = true
    var title: Int = R.string.sc_charge_dialog_err_title
    var confirmStr: Int = R.string.sc_charge_confirm
    var isGif = false
    // Only code 81 gets the cancel button, its own title and confirm text, and a callback. Every
    // other code uses the generic error title with the server message as content.
    val showCancel = code == 81
    var buttonCallback: ButtonCallback? = null
    when (code) {
      81 -> {
        title = R.string.sc_charge_start_charge_error_81
        confirmStr = R.string.sc_charge_start_charge_error_81_ok_btn
        buttonCallback = object : ButtonCallback {
          override fun onButtonClick(which: Int) {
            // Only which == 0 opens the earnings page. Other values do nothing here.
            if (which == 0) {
              ProviderManager.getInstance().moneyProvider?.startEarnings(
                  this@ChargePileDetailActivity)
            }
          }
        }
      }
    }

    ScCommonDialog.newInstance()
        .setShowCancelBtn(showCancel)
        .setConfirmStr(getString(confirmStr))
        .setContentStr(message)
        .setTitleStr(getString(title))
        .setImageResId(0)
        .setIsGif(isGif)
        .setButtonCallback(buttonCallback)
        .show(supportFragmentManager, "sc_dialog")
  }

  /**
   * 查询用户账户成功
   * @param balance
   * @param chaCardBalance
   * @param xyzfLimit
   * @param payType
   */
  override fun queryBalanceSuccess(
    balance: Float, chaCardBalance: Float, xyzfLimit: Float, payType: Int
  ) {
    findViewById<AppCompatTextView>(R.id.tv_pile_detail_account_balance)?.text =
        getString(R.string.sc_charge_order_pay, MoneyFormatter.format(balance))
    // A positive card balance is written to both card rows. Zero or less hides both.
    if (chaCardBalance > 0F) {
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_card_balance)?.run {
        visibility = View.VISIBLE
        text = getString(R.string.sc_charge_pile_detail_e_card_count,
            MoneyFormatter.format(chaCardBalance))
      }
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_ali_card_balance)?.run {
        visibility = View.VISIBLE
        text = getString(R.string.sc_charge_pile_detail_e_card_count,
            MoneyFormatter.format(chaCardBalance))
      }
    } else {
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_card_balance)?.visibility = View.GONE
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_ali_card_balance)?.visibility = View.GONE
    }

    findViewById<AppCompatTextView>(R.id.tv_ali_pay_account)?.text =
        getString(R.string.sc_charge_order_pay, MoneyFormatter.format(xyzfLimit))

    // payType decides which account rows are visible. See setPayTypeView.
    setPayTypeView(payType)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the shared rules so that they do not outlive this page.
    ChargeApi.rules = null
  }

  /**
   * 获取费用规格 TextView
   * @param tag
   * @param leftDrawable 可以为null
   */
  private fun getTextView(tag: String, leftDrawable: Drawable?): TextView {
    val textView = TextView(this)
    textView.text = tag
    // The dimension is read already converted to pixels and passed with COMPLEX_UNIT_PX, so it is
    // not scaled a second time.
    textView.setTextSize(
        TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimensionPixelSize(R.dimen.sc_ui_txt_size_10sp).toFloat())
    textView.setBackground(
        textView.context.getDrawable(R.drawable.sc_charge_shape_corner_1aff5b4d_2dp))
    textView.setTextColor(
        textView.resources.getColor(R.color.sc_charge_color_activity_tag))
    val padding = DensityUtils.dp2px(textView.context, 3f)
    textView.setPadding(padding, 0, padding, 0)
    leftDrawable?.run {
      // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
      // minimum size first.
      setBounds(0, 0, minimumWidth, minimumHeight)
      textView.setCompoundDrawables(this, null, null, null)
    }
    return textView
  }

  /**
   * 弹出输入车牌框
   */
  private fun showAddCarNumDialog() {
    // Skipped while the activity is finishing, because the dialog is shown through
    // supportFragmentManager.
    if (isFinishing) {
      return
    }
    ScCommonDialog.newInstance()
        .setShowCancelBtn(true)
        .setConfirmStr(getString(R.string.sc_charge_pile_car_dialog_ok))
        .setCancelStr(getString(R.string.sc_charge_pile_car_dialog_cancel))
        .setContentStr(getString(R.string.sc_charge_pile_car_dialog_content))
        .setButtonCallback(object : ButtonCallback {
          override fun onButtonClick(which: Int) {
            // Only which == 0 opens plate selection. Other values do nothing here.
            if (which == 0) {
              startSelectCarPage()
            }
          }
        })
        .show(supportFragmentManager, "sc_dialog")
  }

  /**
   * 输入车牌
   */
  private fun startSelectCarPage() {
    // The chosen plate returns through onActivityResult under REQUEST_CODE_ADD_CAR_NUM.
    ProviderManager.getInstance().carProvider?.startSelectCarNum(this, REQUEST_CODE_ADD_CAR_NUM)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results that are not RESULT_OK, such as a cancelled selection, leave the plate and pay type
    // unchanged.
    if (resultCode != Activity.RESULT_OK) {
      return
    }

    when (requestCode) {
      REQUEST_CODE_ADD_CAR_NUM -> {
        // A missing extra sets carNum to null. onStop then skips saving, and startCharge sends "".
        carNum = data?.getStringExtra("key_car_num")
        findViewById<AppCompatTextView>(R.id.tv_pile_detail_car_num)?.text =
            getString(R.string.sc_charge_pile_enter, carNum)

      }
      REQUEST_PAY_TYPE -> {
        // A missing data intent or extra falls back to 0, the balance mode.
        val payType = data?.getIntExtra("pay_type", 0)
        setPayTypeView(payType ?: 0)
      }
    }
  }

  /**
   * 设置支付方式名称
   * @param payType
   */
  private fun setPayTypeView(payType: Int) {
    // 0 shows the balance row, the recharge link and the tips, and hides the other account row.
    // Any other value does the reverse and shows the other pay-type label.
    if (payType == 0) {
      findViewById<AppCompatTextView>(R.id.tv_charge_pile_tips)?.visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.cl_ali_pay_account)?.visibility = View.GONE
      findViewById<LinearLayout>(R.id.ll_pile_balance)?.visibility = View.VISIBLE
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_goto_recharge)?.visibility = View.VISIBLE
      findViewById<RedPointTextView>(R.id.tv_pile_detail_pay_type)?.text =
          getString(R.string.sc_charge_pile_detail_pay_type_0)
    } else {
      findViewById<AppCompatTextView>(R.id.tv_charge_pile_tips)?.visibility = View.GONE
      findViewById<LinearLayout>(R.id.cl_ali_pay_account)?.visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.ll_pile_balance)?.visibility = View.GONE
      findViewById<AppCompatTextView>(R.id.tv_pile_detail_goto_recharge)?.visibility = View.GONE
      findViewById<RedPointTextView>(R.id.tv_pile_detail_pay_type)?.text =
          getString(R.string.sc_charge_pile_detail_pay_type_1)
    }
  }

  /**
   * These request codes tell onActivityResult which result arrived: plate selection or pay type.
   */
  companion object {
    private const val REQUEST_CODE_ADD_CAR_NUM = 1
    private const val REQUEST_PAY_TYPE = 2
  }
}
