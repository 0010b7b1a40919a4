/*
 * Loads one withdrawal through MoneyApi.getWithdrawDetail and turns it into a formatted amount
 * plus four display rows. Related items are paged by the shared RelatedListPresenter helper.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.WithdrawDetailBean
import com.alrebex.sc.money.bean.WithdrawRecordDetailItemBean

class WithdrawRecordDetailPresenter : WithdrawRecordDetailContract.Presenter() {

    override fun queryWithdrawRecordDetail(context: Context, uuid: String) {
        mView?.showLoading()
        MoneyApi.getWithdrawDetail(uuid, object : HttpCallback<WithdrawDetailBean>() {
            override fun onSuccess(t: WithdrawDetailBean?) {
                mView?.apply {
                    hideLoading()
                    // A missing amount is formatted as 0 and placed into the
                    // sc_money_recharge_money string.
                    val amount = context.getString(R.string.sc_money_recharge_money, MoneyFormatter.format(t?.amount ?: 0f))
                    queryWithdrawRecordDetailSuccess(amount, t?.withdrawalNo, t?.status, rows(context, t))
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryWithdrawRecordDetailFail(code, message)
                }
            }
        })
    }

    /** 状态、单号、到账账户、时间；失败的提现另有原因。 */
    private fun rows(context: Context, t: WithdrawDetailBean?): ArrayList<WithdrawRecordDetailItemBean> {
        val status = t?.status
        // Statuses 6 and 7 show the failure-reason text, filled with the reason or an empty one if
        // none is given. Any other status, including null, goes to
        // EarningsAdapter.getRecordStatusText.
        val statusText = if (status == 6 || status == 7) context.getString(R.string.sc_money_withdraw_fail_reason, t?.reason ?: "")
            else EarningsAdapter.getRecordStatusText(context, status)
        // The bank code WECHATPAY shows the WeChat label. Otherwise the non-null bank name and
        // card are joined with a space, so a name with no card gives just the name. If both are
        // missing, the empty result is shown as "--".
        val account = if (t?.bankCode == "WECHATPAY") context.getString(R.string.sc_money_withdraw_wechat) else listOfNotNull(t?.bankName, t?.bankCard).joinToString(" ")
        return arrayListOf(
            WithdrawRecordDetailItemBean(desc = context.getString(R.string.sc_money_withdraw_detail_state), value = statusText, status = status),
            WithdrawRecordDetailItemBean(desc = context.getString(R.string.sc_money_withdraw_detail_no), value = t?.withdrawalNo ?: "--"),
            WithdrawRecordDetailItemBean(desc = context.getString(R.string.sc_money_withdraw_detail_account), value = account.ifEmpty { "--" }),
            WithdrawRecordDetailItemBean(desc = context.getString(R.string.sc_money_withdraw_detail_time),
                value = TimeUtils.formatTime(t?.createTime ?: 0L, DateFormats.dateTimeFormat))
        )
    }

    override fun queryRelatedList(curPage: Int, pagerSize: Int, cashoutNo: String?) =
        RelatedListPresenter.query(curPage, pagerSize, cashoutNo) { mView }
}
