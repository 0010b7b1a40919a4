/*
 * Shows the user's earnings and withdraw records in a swipe-refresh list and handles withdraw
 * requests. Each refresh (on resume or by pull) starts three presenter queries. Their success
 * callbacks store results on the adapter and redraw it, and a successful earnings query then
 * starts the will-expire coupon query. The record callback rebuilds the list as three leading
 * placeholder rows followed by one row per record. A withdraw click either asks the user to bind
 * WeChat or checks the daily limit before calling applyWithdraw, sometimes through a confirm
 * dialog.
 */
package com.alrebex.sc.money.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsBeanV2
import com.alrebex.sc.money.bean.WillExpireCouponBean
import com.alrebex.sc.money.bean.WithDrawUserInfo
import com.alrebex.sc.money.bean.WithdrawRecordResponse
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.ScCommonDialog
import com.alrebex.sc.ui.EnvConfig
import unnamed.BubbleActionHandler
import unnamed.EarningsAdapter
import unnamed.EarningsContract
import unnamed.EarningsItemMapper
import unnamed.EarningsPresenter
import unnamed.MoneyFormatter
import unnamed.MultiItemTypeAdapter
import unnamed.MoneyRouter

/**
 * Acts as its own presenter view, adapter callback and item click listener, so every result and
 * click comes back to this one object.
 */
class EarningsActivity : BaseSwipeRefreshActivity<EarningsPresenter, EarningsContract.View, EarningsAdapter>(),
        EarningsAdapter.EarningCallback, EarningsContract.View, MultiItemTypeAdapter.OnItemClickListener {

    override fun initPresenter(): EarningsPresenter {
        return EarningsPresenter()
    }

    override fun getPullLayoutListAdapter(): EarningsAdapter {
        val earningsAdapter = EarningsAdapter(this)
        earningsAdapter.setOnItemClickListener(this)
        return earningsAdapter
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_money_earnings_title)
        setHeadRightText(R.string.sc_money_withdraw_rule)
        initPullLayout()
        // This runs after initPullLayout, so the list exists before its decoration is removed.
        mEmptyRecyclerView?.removeItemDecoration(mItemDecoration)
        mPullLayoutListAdapter?.mEarningCallback = this
        // Records are replaced as a whole list in queryWithdrawRecordSuccess, never appended page
        // by page.
        hasMore = false
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, so changes made on the binding, record or detail
        // screens show up.
        onRefresh()
    }

    override fun onHeadRightClicked() {
        super.onHeadRightClicked()
        BubbleActionHandler.openUrl(this, EnvConfig.getMobileUrl() + "WithdrawalRules.html")
    }

    override fun onRefresh() {
        // The three queries are independent and may finish in any order, so each callback updates
        // only its own adapter field.
        mPresenter?.queryEarnings()
        mPresenter?.queryWithdrawRecords()
        mPresenter?.queryWithdrawalUserInfo()
    }

    override fun queryEarningsSuccess(earnings: EarningsBeanV2?) {
        refreshComplete()
        // The mapped bean is stored before the coupon query starts, so the coupon flag is applied
        // to a screen that already has earnings data.
        mPullLayoutListAdapter?.earningsBean = EarningsItemMapper.map(earnings)
        mPresenter?.queryWillExpireCoupons()
    }

    override fun applyWithdrawFail(code: Int?, message: String?) {
        showToast(message ?: "")
        refreshComplete()
        mPullLayoutListAdapter?.notifyDataSetChanged()
    }

    override fun queryWithdrawalUserInfoSuccess(info: WithDrawUserInfo?) {
        refreshComplete()
        mPullLayoutListAdapter?.mWithDrawUserInfo = info
        mPullLayoutListAdapter?.notifyDataSetChanged()
    }

    override fun queryEarningsFail(code: Int?, message: String?) {
        showToast(message ?: "")
        refreshComplete()
    }

    override fun applyWithdrawSuccess() {
        MoneyRouter.toWithdrawRecord(this)
    }

    override fun queryWithdrawalUserInfoFail(code: Int?, message: String?) {
        // Unlike the other failures, this shows a dialog with no follow-up action and does not
        // call refreshComplete.
        showCommonDialog(message ?: "", null, null)
    }

    override fun queryWithdrawRecordSuccess(response: WithdrawRecordResponse?) {
        val beans = ArrayList<EarningsBeanV2>()
        // Rows 0–2 are header placeholders, and row 0 carries the current earnings bean or an
        // empty one if earnings have not loaded yet. For example, 5 records give 8 items, with
        // records at positions 3–7.
        repeat(3) { beans.add(if (it == 0) mPullLayoutListAdapter?.earningsBean ?: EarningsBeanV2() else EarningsBeanV2()) } // 顶部空数据
        val recordList = response?.list
        if (recordList != null) {
            for (withdrawRecordBean in recordList) {
                beans.add(EarningsBeanV2(recordBean = withdrawRecordBean))
            }
        }
        mPullLayoutListAdapter?.setData(beans)
        mPullLayoutListAdapter?.notifyDataSetChanged()
    }

    override fun queryWithdrawRecordFail(code: Int?, message: String?) {
        showToast(message ?: "")
        refreshComplete()
    }

    override fun queryWillExpireCouponSuccess(bean: WillExpireCouponBean?) {
        // The nullable flag is copied as is, so a null bean clears any earlier value.
        mPullLayoutListAdapter?.exsit = bean?.exsit
        mPullLayoutListAdapter?.notifyDataSetChanged()
    }

    override fun onClickWithdraw(earnings: EarningsBeanV2?, needBindWechat: Boolean) {
        // Binding takes priority: the dialog's confirm opens the binding screen, and no amount
        // checks run.
        if (needBindWechat) {
            val content = getString(R.string.sc_money_withdraw_to_bind_auth)
            showCommonDialog(content, { this.onClickWechatWay(mPullLayoutListAdapter?.mWithDrawUserInfo) }, getString(R.string.sc_money_withdraw_to_bind))
        } else if (earnings != null) {
            val todayRemainWithdrawalMoney = earnings.curDayRemainWithdralalMoney ?: 0f
            val availableMoney = earnings.availableMoney ?: 0f

            // The confirm path applies only when the total remaining amount exceeds today's
            // remaining limit. For example, remaining 100 and today 50 show a dialog, while
            // remaining 30 and today 50 withdraw at once.
            if ((earnings.remainWithdrawalMoney ?: 0f) > todayRemainWithdrawalMoney) {
                // Float values below 0.0001 count as zero. With nothing left for today or nothing
                // available, the dialog only informs, and its button triggers no withdraw.
                if (todayRemainWithdrawalMoney < 0.0001 || availableMoney < 0.0001) {
                    val content = getString(R.string.sc_money_withdraw_tips_2,
                            MoneyFormatter.format(earnings.remainWithdrawalMoney ?: 0f),
                            MoneyFormatter.format(todayRemainWithdrawalMoney),
                            MoneyFormatter.format(availableMoney))
                    showCommonDialog(content, null, null)
                } else {
                    val content = getString(R.string.sc_money_withdraw_tips_2, MoneyFormatter.format(earnings.remainWithdrawalMoney
                            ?: 0f),
                            MoneyFormatter.format(todayRemainWithdrawalMoney),
                            MoneyFormatter.format(availableMoney))
                    // Same message, but confirming goes on to withdraw the smaller daily amount.
                    showCommonDialog(content, { mPresenter?.applyWithdraw() }, null)
                }
            } else {
                mPresenter?.applyWithdraw()
            }
        }
    }

    override fun onClickWithdrawTips(tips: String?) {
        if (tips != null) {
            showCommonDialog(tips, null, null)
        }
    }

    private fun showCommonDialog(content: String, l: (() -> Unit)?, okStr: String?) {
        // Skips showing a fragment dialog on an activity that is being torn down.
        if (isFinishing) return

        ScCommonDialog.newInstance()
                .setTitleStr(getString(R.string.sc_money_bank_card_note))
                .setContentStr(content)
                .setConfirmStr(if (okStr.isNullOrEmpty()) getString(R.string.sc_money_recharge_dialog_ok) else okStr)
                .setShowCancelBtn(false)
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(type: Int) {
                        // Only button type 0 runs the callback, and other types run nothing.
                        if (type == 0) {
                            l?.invoke()
                        }
                    }
                })
                .show(supportFragmentManager, "sc_dialog")
    }

    override fun onClickMoreRecord() {
        MoneyRouter.toWithdrawRecord(this)
    }

    override fun onClickWillExpireCoupons() {
        MoneyRouter.toEarningsList(this, 1)
    }

    override fun onClickWechatWay(info: WithDrawUserInfo?) {
        // Missing fields are passed to the binding screen as empty strings, not nulls.
        val uuid = info?.withdrawalUserUuid ?: ""
        val withdrawalName = info?.name ?: ""
        val nickName = info?.nickname ?: ""
        val weiXinUserId = info?.weiXinUserId ?: ""
        MoneyRouter.toBindingInfo(this, uuid, withdrawalName, nickName, weiXinUserId)
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val earningsBeanV2 = mPullLayoutListAdapter?.getItem(position)
        val recordBean = earningsBeanV2?.recordBean
        // Placeholder header rows have no recordBean, so clicks on positions 0–2 open nothing.
        if (recordBean != null) {
            MoneyRouter.toWithdrawDetail(this, recordBean.uuid ?: "")
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        // Returning false leaves long presses unhandled.
        return false
    }
}
