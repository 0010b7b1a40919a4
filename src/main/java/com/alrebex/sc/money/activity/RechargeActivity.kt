/*
 * Drives a recharge screen made of three parts: a three-column grid of preset amounts loaded
 * through the presenter, a header that holds the amount being entered, and a footer that picks the
 * pay type. Picking a preset, or closing the soft keyboard, copies the amount into the header or
 * matches it against the presets, then asks the presenter for tips on that amount. The pay button
 * checks the header amount and asks the presenter to create an order. The presenter then calls
 * back with the trade number and the pay outcome, and a successful payment is reported with the
 * stored trade number and amount.
 */
package com.alrebex.sc.money.activity

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import unnamed.RechargeAdapter
import com.alrebex.sc.money.bean.ChargeActivityBean
import com.alrebex.sc.money.bean.RechargeItemBean
import com.alrebex.sc.money.contract.RechargeContract
import com.alrebex.sc.money.view.RechargeHeaderView
import com.alrebex.sc.money.view.RechargePayTypeView
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.MultiItemTypeAdapter
import unnamed.HeaderAndFooterWrapper
import com.alrebex.sc.ui.view.ScCommonDialog
import unnamed.KeyboardHelper
import unnamed.MoneyRouter
import unnamed.EmailUtils
import unnamed.NetworkUtils
import com.alrebex.sc.money.presenter.RechargePresenter

class RechargeActivity : BaseSwipeRefreshActivity<RechargeContract.Presenter, RechargeContract.View, HeaderAndFooterWrapper>(), RechargeContract.View, MultiItemTypeAdapter.OnItemClickListener, KeyboardHelper.OnKeyboardStatusChangeListener, View.OnClickListener {

    private var adapter: RechargeAdapter? = null

    private var headerView: RechargeHeaderView? = null
    private var footerView: RechargePayTypeView? = null

    /**
     * Set by pay() just before an order is created, then sent with the success report; 0 is sent
     * if nothing was set.
     */
    private var payAmount: Float? = null
    /**
     * Filled by createOrderSuccess, so that callback must come before onPaySuccess or an empty
     * trade number is reported.
     */
    private var tradeNo: String? = null
    private var keyboardHelper: KeyboardHelper? = null

    /**
     * Holds the padded list, placeholders included, and is used to match typed amounts against the
     * presets when the keyboard changes.
     */
    private var rechargeList: List<RechargeItemBean>? = null

    /**
     * The three columns match the padding done in queryRechargeListSuccess.
     */
    override val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 3)

    override val layoutId: Int = R.layout.sc_money_activity_recharge_new

    override val wording: Int = R.string.sc_ui_common_no_net

    override val drawableId: Int = R.drawable.sc_ui_icon_no_net

    override fun initData() {
        super.initData()
        keyboardHelper = KeyboardHelper(this)
        keyboardHelper?.init()
        keyboardHelper?.setOnKeyboardStatusChangeListener(this)
    }

    /**
     * The raw adapter is kept for item lookup and selection, while the wrapper that adds the
     * header and footer is what the list shows.
     */
    protected override fun getPullLayoutListAdapter(): HeaderAndFooterWrapper {
        val rechargeAdapter = RechargeAdapter(this)
        rechargeAdapter.setOnItemClickListener(this)
        adapter = rechargeAdapter
        return HeaderAndFooterWrapper(rechargeAdapter)
    }

    override fun initPresenter(): RechargeContract.Presenter {
        return RechargePresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_recharge_title)
        mPullLayout?.setEdgeEnabled(2, false)
        mPullLayout?.setEdgeEnabled(8, false)
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)
        initPullLayout()
        // Loads the presets as soon as the content view is ready.
        onRefresh()
        this.findViewById<Button>(R.id.pay_btn)?.setOnClickListener(this)
    }

    override fun onRefresh() {
        mPresenter?.queryRechargeList()
    }

    override fun queryRechargeListSuccess(list: MutableList<RechargeItemBean>?) {
        if (list != null) {
            this.findViewById<Button>(R.id.pay_btn)?.visibility = View.VISIBLE
            // 补齐到每行3个
            val remain = 3 - list.size % 3
            if (remain != 3) {
                (1..remain).forEach { _ ->
                    list.add(RechargeItemBean(0, ""))
                }
            }
            this.rechargeList = list
            adapter?.setData(list)
            // The header and footer are built only on the first successful load, so later
            // refreshes keep the amount the user chose and do not query tips again.
            if (headerView == null) {
                // The first preset's amount is the starting value, or an empty string if the list
                // is empty.
                val defaultMoney: String = list.firstOrNull()?.let { (it.amount ?: 0).toString() } ?: ""
                headerView = RechargeHeaderView(this)
                headerView?.setValue(defaultMoney)
                (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addHeaderView(headerView)

                mPresenter?.queryRechargeInfo(defaultMoney)
            }
            if (footerView == null) {
                footerView = RechargePayTypeView(this)
                (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.addFootView(footerView)
            }
        }
        (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun queryRechargeListFailure(code: Int?, msg: String?) {
        showToast(msg ?: "")
        (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.pay_btn) {
            create()
        }
    }

    /**
     * 检查网络并支付
     */
    private fun create() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            pay()
        } else {
            showNetWorkNotAvailable()
        }
    }

    /**
     * 显示网络错误
     */
    private fun showNetWorkNotAvailable() {
        val unavailable = getString(R.string.sc_money_recharge_network_error)
        showCommonDialog(unavailable)
    }

    /**
     * 显示通用提示Dialog
     */
    private fun showCommonDialog(content: String) {
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance()
                .setTitleStr(getString(R.string.sc_money_recharge_error_title))
                .setContentStr(content)
                .setConfirmStr(getString(R.string.sc_money_recharge_dialog_ok))
                .setShowCancelBtn(false)
                .show(supportFragmentManager, "sc_dialog")
    }


    /**
     * 调起支付
     */
    private fun pay() {
        // Strips the display prefix before parsing. "¥ 50" splits into "50", and "050" drops its
        // first character to become "50".
        var moneyStr: String = headerView?.getValue() ?: "0"
        if (!TextUtils.isEmpty(moneyStr)) {
            if (moneyStr.contains("¥ ")) {
                val temp = moneyStr.split("¥ ").toTypedArray()
                if (temp != null && temp.size > 1) {
                    moneyStr = temp[1]
                }
            } else if (moneyStr.indexOf("0") == 0) {
                moneyStr = moneyStr.substring(1, moneyStr.length)
            }
        }

        if (EmailUtils.isNumeric(moneyStr)) {
            val money = moneyStr.toFloat()
            this.payAmount = money
            // Amounts up to 14.999 only show the minimum-amount toast. An amount of exactly 14.999
            // is caught by this check before the order range below.
            if (money >= 0 && money <= 14.999f) {
                showToast(R.string.sc_money_input_min_limit)
                return
            }
            if (money >= 14.999f && money <= 1000) {
                // The footer's pay type is used, or 2 if there is no footer.
                mPresenter?.createOrder(this, money, footerView?.getPayType() ?: 2)
                return
            }

            // Any numeric amount outside both ranges, such as 1500, ends up here.
            showInputErrorDialog(R.string.sc_money_recharge_input_money_oversize)
        } else {
            showInputErrorDialog(R.string.sc_money_recharge_input_money_error)
        }
    }


    /**
     * 显示输入错误Dialog
     */
    private fun showInputErrorDialog(resId: Int) {
        if (isFinishing) {
            return
        }
        ScCommonDialog.newInstance()
                .setShowCancelBtn(false)
                .setConfirmStr(getString(com.alrebex.sc.money.R.string.sc_ui_common_ok))
                .setContentStr(getString(resId))
                .setTitleStr(getString(R.string.sc_money_recharge_fail))
                .show(supportFragmentManager, "sc_dialog")
    }


    override fun createOrderFailure(code: Int?, msg: String?) {
        showToast(msg)
    }

    override fun createOrderSuccess(trade_no: String) {
        this.tradeNo = trade_no
    }

    override fun onPaySuccess(payWay: Int?) {
        showToast(R.string.sc_money_recharge_success)
        mPresenter?.reportPaySuccess(this.tradeNo ?: "", this.payAmount ?: 0f)
    }

    override fun getChargeOrderActivitySuccess(bean: ChargeActivityBean?) {
        // The next screen opens and this one closes only when the activity reports a positive
        // total amount.
        if (bean != null && (bean.totalAmount ?: 0f) > 0) {
            MoneyRouter.openActivity(this, bean.message ?: "", bean.activityType ?: 0)
            finishAfterTransition()
        }
    }

    override fun onPayCancel(payWay: Int?) {
        val cancelText = getString(R.string.sc_money_recharge_cancel)
        showCommonDialog(cancelText)
    }

    override fun onPayFailure(payWay: Int?, errCode: Int) {
        val cancelText = getString(R.string.sc_money_recharge_fail)
        showCommonDialog(cancelText)
    }

    override fun onPayWayNonSupport(payWay: Int?) {
        val notSupport = getString(R.string.sc_money_recharge_not_support)
        showCommonDialog(notSupport)
    }

    override fun queryRechargeInfoSuccess(tips: String?) {
        headerView?.setPayTips(tips)
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val item = adapter?.getItem(position)
        if (item != null) {
            // Zero-amount padding cells are skipped, so tapping them does nothing.
            if ((item.amount ?: 0) > 0) {
                val select = (item.amount ?: 0).toString()
                headerView?.setValue(select)
                notifyAdapterChange(position)
                mPresenter?.queryRechargeInfo(select)
            }
        }
    }

    private fun notifyAdapterChange(position: Int) {
        adapter?.selectPosition = position
        (mPullLayoutListAdapter as HeaderAndFooterWrapper?)?.notifyDataSetChanged()
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onKeyboardChanged(keyboardHeight: Int, isPop: Boolean) {
        val value: String = headerView?.getValue() ?: "0"
        // While the keyboard is up, the pay button is hidden and the tips are cleared. If the
        // header still shows a preset amount, the edit field is cleared and the grid selection is
        // kept; otherwise the selection is removed with -1.
        if (isPop) {
            this.findViewById<Button>(R.id.pay_btn)?.visibility = View.GONE
            headerView?.setPayTips("")
            if (value.isNotEmpty()) {
                rechargeList?.forEach {
                    if (value == (it.amount ?: 0).toString()) {
                        headerView?.clearEditView()
                        return
                    }
                }
            }
            notifyAdapterChange(-1)
            return
        }
        // When the keyboard closes, the pay button comes back, the matching preset (if any) is
        // selected, and tips are requested for the typed amount.
        this.findViewById<Button>(R.id.pay_btn)?.visibility = View.VISIBLE
        if (value.isNotEmpty()) {
            val count = rechargeList?.size ?: 0
            for (i in 0 until count) {
                val item = rechargeList?.get(i)
                val money = (item!!.amount ?: 0).toString()
                if (money == value) {
                    notifyAdapterChange(i)
                    break
                }
            }
            mPresenter?.queryRechargeInfo(value)
            val intValue = value.toInt()
            // The button is enabled only for whole amounts of 15 or more, so 14 disables it and
            // also shows the minimum-amount toast.
            this.findViewById<Button>(R.id.pay_btn).isEnabled = intValue >= 15
            if (intValue < 15) {
                showToast(R.string.sc_money_input_min_limit)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The event is dispatched normally first. On finger lift, the header then decides whether
        // to hide the soft keyboard.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP) {
            headerView?.shouldHideInput(ev)
        }
        return dispatchTouchEvent
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard listener and the header's text watcher set up during the screen's
        // life.
        keyboardHelper?.release()
        headerView?.removeTextChangedListener()
    }
}
