/*
 * Fetches one balance record by uuid and turns it into ordered label and value rows for a detail
 * screen. queryBalanceRecordDetail shows loading and passes the Context to the callback, because
 * the row labels are string resources. On success, the callback hides loading and gives the view
 * both the raw bean and the rows built by createDetailList. On error, the callback hides loading
 * and forwards only the code and message. createDetailList chooses its rows by changeType and
 * fills any missing value with "--".
 */
package unnamed

import android.content.Context
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.BalanceRecordDetailBean
import unnamed.BalanceRecordDetailContract

class BalanceRecordDetailPresenter : BalanceRecordDetailContract.Presenter() {

    override fun queryBalanceRecordDetail(context: Context, uuid: String) {
        mView?.showLoading()
        MoneyApi.queryBalanceRecordDetail(uuid, BalanceRecordDetailCallback(context))
    }

    /**
     * Each handled changeType adds exactly four pairs in a fixed order: a time, a type, then two
     * identifiers. Labels are read from resources through the given context.
     */
    private fun createDetailList(context: Context, bean: BalanceRecordDetailBean?): List<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        // A null bean makes changeType null, and so does any value other than 1, 2, 3 or 9;
        // neither matches a branch, so the returned list is empty.
        when (bean?.changeType) {
            1 -> {
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_recharge_detail_pay_time),
                        if ((bean?.rechargeTime ?: 0) > 0) {
                            // Only a positive rechargeTime is formatted, so 0, a negative value or
                            // a missing value is shown as "--".
                            TimeUtils.formatTime(bean?.rechargeTime ?: 0, DateFormats.dateTimeFormat)
                        } else {
                            "--"
                        }
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_recharge_detail_pay_type),
                        if (bean?.rechargeType == 1) {
                            // Only rechargeType 1 gets the WeChat label; every other value,
                            // including null, gets the Alipay label.
                            context.getString(R.string.sc_money_recharge_wechat_pay)
                        } else {
                            context.getString(R.string.sc_money_recharge_alipay)
                        }
                    )
                )
                // tradeNo and transactionId fall back to "--" when null; an empty string is shown
                // as it is.
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_recharge_detail_pay_num),
                        bean?.tradeNo ?: "--"
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_recharge_detail_transaction_num),
                        bean?.transactionId ?: "--"
                    )
                )
            }
            // changeType 2 reads consumeTime, consumeType, stationName and orderNo, not the
            // recharge fields.
            2 -> {
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_pay_time),
                        if ((bean?.consumeTime ?: 0) > 0) {
                            TimeUtils.formatTime(bean?.consumeTime ?: 0, DateFormats.dateTimeFormat)
                        } else {
                            "--"
                        }
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_pay_type),
                        when (bean?.consumeType) {
                            // Only consumeType 1 has a label; any other value shows "--" rather
                            // than defaulting to a payment channel.
                            1 -> {
                                context.getString(R.string.sc_money_charge_consume)
                            }
                            else -> {
                                "--"
                            }
                        }
                    )
                )
                // The third row pairs the consume pay_num label with stationName.
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_pay_num),
                        bean?.stationName ?: "--"
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_transaction_num),
                        bean?.orderNo ?: "--"
                    )
                )
            }
            // changeType 3 has the same row structure as the recharge branch, but uses refundTime,
            // refundType and refundNo.
            3 -> {
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_pay_time),
                        if ((bean?.refundTime ?: 0) > 0) {
                            TimeUtils.formatTime(bean?.refundTime ?: 0, DateFormats.dateTimeFormat)
                        } else {
                            "--"
                        }
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_pay_type),
                        when (bean?.refundType) {
                            // refundType 1 maps to the WeChat label, and any other value,
                            // including null, maps to the Alipay label.
                            1 -> {
                                context.getString(R.string.sc_money_recharge_wechat_pay)
                            }
                            else -> {
                                context.getString(R.string.sc_money_recharge_alipay)
                            }
                        }
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_pay_num),
                        bean?.refundNo ?: "--"
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_transaction_num),
                        bean?.transactionId ?: "--"
                    )
                )
            }
            // changeType 9 reuses the refund time row and the consume station and order rows, with
            // a fixed type row in between.
            9 -> {
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_pay_time),
                        if ((bean?.refundTime ?: 0) > 0) {
                            TimeUtils.formatTime(bean?.refundTime ?: 0, DateFormats.dateTimeFormat)
                        } else {
                            "--"
                        }
                    )
                )
                // Both strings in this pair come from resources, so the row is the same for every
                // type-9 record.
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_refund_detail_pay_type_9),
                        context.getString(R.string.sc_money_refund_detail_type_9)
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_pay_num),
                        bean?.stationName ?: "--"
                    )
                )
                list.add(
                    Pair(
                        context.getString(R.string.sc_money_consume_detail_transaction_num),
                        bean?.orderNo ?: "--"
                    )
                )
            }
        }
        // The caller receives a fresh list on each call, empty when no branch matched.
        return list
    }

    inner class BalanceRecordDetailCallback(private val context: Context) :
        HttpCallback<BalanceRecordDetailBean>() {

        override fun onSuccess(t: BalanceRecordDetailBean?) {
            mView?.apply {
                hideLoading()
                // The bean passed along may be null, and in that case the list is empty; the
                // Context is the one captured when the request was made.
                queryBalanceRecordDetailSuccess(t, createDetailList(context, t));
            }
        }

        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                // No rows are built on error, so the view gets only the code and message.
                queryBalanceRecordDetailFail(code, message)
            }
        }
    }
}
