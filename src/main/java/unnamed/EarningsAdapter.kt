/*
 * Binds a RecyclerView list of EarningsBeanV2 by position alone: index 0 is the earnings summary,
 * index 1 the withdrawal-account row, index 2 the record section header, and every index above 2 a
 * withdrawal record. The summary is the first element of datas, reached through earningsBean. The
 * account info in mWithDrawUserInfo and the coupon flag exsit are read only when rows bind, so
 * changing them needs a later refresh before they show. Taps are passed out through
 * EarningCallback, except the agreement link, which opens a page directly.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.money.R
import com.alrebex.sc.money.bean.EarningsBeanV2
import com.alrebex.sc.money.bean.WithDrawUserInfo
import com.alrebex.sc.ui.EnvConfig

class EarningsAdapter(val context: Context) : MultiItemTypeAdapter<EarningsBeanV2>(context) {

    /**
     * Read when the account row binds and when the withdraw button is tapped; assigning it does
     * not refresh the list by itself.
     */
    var mWithDrawUserInfo: WithDrawUserInfo? = null
    /**
     * While this is null, every tap handler in the adapter does nothing.
     */
    var mEarningCallback: EarningCallback? = null

    /**
     * Decides whether the expiring-coupon link in the record header is visible; null counts as
     * false.
     */
    var exsit: Boolean? = false

    /** The summary shown by the header (the first item). */
    var earningsBean: EarningsBeanV2?
        get() = datas.firstOrNull()
        set(value) {
            // A null value is replaced by an empty bean, so the header still binds, showing zeros;
            // on an empty list the bean is added, so the size goes from 0 to 1, otherwise index 0
            // is overwritten and the length never changes.
            val bean = value ?: EarningsBeanV2()
            if (datas.isEmpty()) datas.add(bean) else datas[0] = bean
            notifyDataSetChanged()
        }

    /**
     * Each delegate claims rows by index in isForViewType, not by item content, so datas must hold
     * filler items at indices 1 and 2 before the first record can appear at index 3.
     */
    init {
        addItemViewDelegate(VIEW_TYPE_EARNING_HEADER, EarningHeader())
        addItemViewDelegate(VIEW_TYPE_WAY, EarningWay())
        addItemViewDelegate(VIEW_TYPE_WITHDRAW_HEADER, EarningWithDrawHeaderItem())
        addItemViewDelegate(VIEW_TYPE_WITHDRAW_ITEM, EarningWithDrawItem())
    }

    inner class EarningHeader : ItemViewDelegate<EarningsBeanV2> {
        override fun getItemViewLayoutId() = R.layout.sc_money_earnings_item_header

        override fun isForViewType(item: EarningsBeanV2?, position: Int): Boolean {
            return position == 0
        }

        override fun convert(holder: ViewHolder?, item: EarningsBeanV2?, position: Int) {
            val mToTv = holder?.getView<TextView>(R.id.earnings_header_withdraw)
            if (item != null) {

                // Every amount falls back to 0 when the bean field is null, before it goes to
                // MoneyFormatter.
                holder?.setText(R.id.earnings_header_amount_total,
                        mContext.getString(R.string.sc_money_recharge_input_value, MoneyFormatter.format(item.totalProfit ?: 0f)))
                holder?.setText(R.id.earnings_header_amount_has_eared_num, MoneyFormatter.format(item.accumulativeWithdrawalMoney ?: 0f))

                // The in-progress amount and its label tv2 appear only for a positive value; at 0
                // or null the label is hidden and the amount text is left as it was.
                if (item.withdrawalingMoney ?: 0f > 0f) {
                    holder?.setText(R.id.earnings_header_amount_earning_num, MoneyFormatter.format(item.withdrawalingMoney ?: 0f))
                    holder?.setVisible(R.id.tv2, true)
                } else {
                    holder?.setVisible(R.id.tv2, false)
                }

                holder?.setText(R.id.earnings_header_amount_will_eared_num, MoneyFormatter.format(item.remainWithdrawalMoney ?: 0f))

                // The withdraw button and its container are shown only while some money is left to
                // withdraw; for example, a remaining amount of 0 hides both.
                if (item.remainWithdrawalMoney ?: 0f > 0f) {
                    mToTv?.visibility = View.VISIBLE
                    holder?.setVisible(R.id.ll_earnings_header_withdraw, true)
                } else {
                    mToTv?.visibility = View.GONE
                    holder?.setVisible(R.id.ll_earnings_header_withdraw, false)
                }
            }

            val mPolicyCb = holder?.getView<CheckBox>(R.id.cb_withdraw_policy)
            // The withdraw button follows the state of the policy checkbox
            mPolicyCb?.setOnCheckedChangeListener { _, isChecked -> mToTv?.isEnabled = isChecked }
            // The button starts out enabled only if the checkbox is already checked, which keeps a
            // recycled row consistent with its checkbox.
            mToTv?.isEnabled = mPolicyCb?.isChecked ?: false
            holder?.setOnClickListener(R.id.tv_withdraw_policy_2) {
                // The page address is the mobile base URL from EnvConfig with a fixed page name
                // appended.
                BubbleActionHandler.openUrl(context, EnvConfig.getMobileUrl() + "FreelanceServiceAgreements.html")
            }
            holder?.setOnClickListener(R.id.earnings_header_amount_will_eared_tips) {
                if (item != null && mEarningCallback != null) {
                    // The tip text is filled with the daily limit and today's remaining
                    // withdrawable amount, each formatted from 0 when missing.
                    val string = mContext.resources.getString(R.string.sc_money_withdraw_left_amount_tips,
                            MoneyFormatter.format(item.dayLimit ?: 0f),
                            MoneyFormatter.format(item.curDayRemainWithdralalMoney ?: 0f))
                    mEarningCallback?.onClickWithdrawTips(string)
                }
            }
            mToTv?.setOnClickListener {
                if (mEarningCallback != null) {
                    // The second argument is true when the account uuid or the WeChat id is null
                    // or empty; if mWithDrawUserInfo itself is null, the first check is already
                    // true.
                    mEarningCallback?.onClickWithdraw(item, mWithDrawUserInfo?.withdrawalUserUuid == null || mWithDrawUserInfo?.withdrawalUserUuid?.isEmpty()!!
                            || mWithDrawUserInfo?.weiXinUserId == null || mWithDrawUserInfo?.weiXinUserId?.isEmpty()!!)
                }
            }
        }
    }


    inner class EarningWay : ItemViewDelegate<EarningsBeanV2> {
        override fun getItemViewLayoutId() = R.layout.sc_money_earnings_item_way

        override fun isForViewType(item: EarningsBeanV2?, position: Int): Boolean {
            return position == 1
        }

        override fun convert(holder: ViewHolder?, v: EarningsBeanV2?, position: Int) {

            val nicknameTv = holder?.getView<TextView>(R.id.earnings_way_nickname)
            // With no account info, the row is left exactly as it was last bound.
            if (mWithDrawUserInfo != null) {
                if (mWithDrawUserInfo?.withdrawalUserUuid.isNullOrEmpty() || mWithDrawUserInfo?.weiXinUserId.isNullOrEmpty()) {
                    nicknameTv?.setText(R.string.sc_money_withdraw_bind_auth_tips)
                } else {
                    val nickname: String? = mWithDrawUserInfo?.name
                    // Only the first character of the name is kept, followed by "**"; for example,
                    // "abc" becomes "a**", and a null or empty name becomes "*".
                    val realname = if ((nickname?.length ?: 0) >= 1) nickname?.substring(0, 1) + "**" else "*"
                    nicknameTv?.text = mContext.resources.getString(R.string.sc_money_withdraw_nickname_realname, mWithDrawUserInfo!!.nickname, realname)
                }
                // Only status 0 gives the highlight color and a click listener; a null or any
                // other status resets the color and clears the listener, so a recycled row keeps
                // no stale handler.
                if (mWithDrawUserInfo?.status == null || mWithDrawUserInfo?.status != 0) {
                    nicknameTv?.setTextColor(context.resources.getColor(R.color.sc_money_color_0e1f33))
                    nicknameTv?.setOnClickListener(null)
                } else {
                    nicknameTv?.setTextColor(context.resources.getColor(R.color.sc_money_color_1269ff))
                    // The current info is captured here, so the callback receives the value it had
                    // at bind time.
                    val info = mWithDrawUserInfo
                    nicknameTv?.setOnClickListener {
                        mEarningCallback?.onClickWechatWay(info)
                    }
                }
            }

        }

    }

    private inner class EarningWithDrawHeaderItem : ItemViewDelegate<EarningsBeanV2> {
        override fun getItemViewLayoutId() = R.layout.sc_money_withdraw_header

        override fun isForViewType(item: EarningsBeanV2?, position: Int) = position == 2

        override fun convert(holder: ViewHolder?, v: EarningsBeanV2?, position: Int) {
            holder?.getView<TextView>(R.id.withdraw_record_will_expire_coupon)?.let {
                if (exsit ?: false) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
                it.setOnClickListener {
                    mEarningCallback?.onClickWillExpireCoupons()
                }
            }
            holder?.getView<TextView>(R.id.withdraw_record_empty)?.let {
                // The empty-record notice shows only when this header is the last row, so no
                // records follow it; for example, with 3 items, index 2 is last.
                if (position == this@EarningsAdapter.itemCount-1) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            holder?.getView<View>(R.id.withdraw_record_more)?.let {
                it.setOnClickListener {
                    mEarningCallback?.onClickMoreRecord()
                }
            }
        }
    }

    private inner class EarningWithDrawItem : ItemViewDelegate<EarningsBeanV2> {
        override fun getItemViewLayoutId() = R.layout.sc_money_list_item_withdraw_record

        override fun isForViewType(item: EarningsBeanV2?, position: Int) = position > 2

        override fun convert(holder: ViewHolder?, v: EarningsBeanV2?, position: Int) {
            // The last record gets a rounded bottom background and a 48dp bottom margin. Other
            // rows reset both values, because a recycled view would otherwise keep them.
            if (position == (datas?.size ?: 0) - 1) {
                holder?.itemView?.let {
                    it.setBackgroundResource(R.drawable.sc_ui_bg_corner_ffffff_6dp_bottom)
                    (it.layoutParams as RecyclerView.LayoutParams).bottomMargin = it.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_48dp)
                }
                holder?.setVisible(R.id.v_withdraw_record_division, false)

            } else {
                holder?.itemView?.let {
                    it.setBackgroundResource(R.color.sc_ui_color_white)
                    (it.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
                }
                holder?.setVisible(R.id.v_withdraw_record_division, true)
            }

            v?.let {
                it.recordBean?.let {
                    var withdrawalNo: String? = it.withdrawalNo
                    // Numbers longer than 18 characters are cut to their first 18 characters plus
                    // "..."; for example, 25 characters become 21 when shown.
                    if ((withdrawalNo?.length ?: 0) > 18) {
                        withdrawalNo = withdrawalNo?.substring(0, 18) + "..."
                    }
                    holder?.setText(R.id.tv_withdraw_record_num, mContext.resources.getString(R.string.sc_money_withdraw_record_num, withdrawalNo))
                    holder?.setText(R.id.tv_withdraw_record_value, mContext.getString(R.string.sc_money_recharge_input_value, MoneyFormatter.format(it.amount ?: 0f)))
                    // The WECHATPAY bank code shows a fixed string resource instead of the bank
                    // name.
                    if (it.bankCode == "WECHATPAY") {
                        holder?.setText(R.id.tv_withdraw_record_bank, mContext.resources.getString(R.string.sc_money_withdraw_wechat))
                    } else {
                        holder?.setText(R.id.tv_withdraw_record_bank, it.bankName)
                    }

                    holder?.setText(R.id.tv_withdraw_record_time, TimeUtils.formatTime(it.createTime ?: 0L, DateFormats.dateTimeFormat))
                    // Statuses 6 and 7 show the failure text with the record's reason; any other
                    // status, with null read as 0, goes through getRecordStatusText.
                    if (it.status == 6 || it.status == 7) {
                        holder?.setText(R.id.tv_withdraw_record_status, mContext.resources.getString(R.string.sc_money_withdraw_fail_reason, it.reason))
                    } else {
                        holder?.setText(R.id.tv_withdraw_record_status, getRecordStatusText(context, it.status ?: 0))
                    }
                    holder?.setTextColor(R.id.tv_withdraw_record_status, mContext.resources.getColor(getRecordStatusColor(it.status ?: 0)))
                }
            }
        }
    }

    /**
     * Receives every user action from the rows; the adapter calls it only through the nullable
     * mEarningCallback.
     */
    interface EarningCallback {
        fun onClickWithdraw(t: EarningsBeanV2?, needBindWechat: Boolean)

        fun onClickWithdrawTips(tips: String?)

        fun onClickWechatWay(withDrawUserInfo: WithDrawUserInfo?)

        fun onClickMoreRecord()

        fun onClickWillExpireCoupons()
    }

    companion object {
        /**
         * Keys that register the delegates; which row uses which delegate is still decided by
         * index.
         */
        private const val VIEW_TYPE_EARNING_HEADER = 10
        private const val VIEW_TYPE_WAY = 11

        private const val VIEW_TYPE_WITHDRAW_HEADER = 12
        private const val VIEW_TYPE_WITHDRAW_ITEM = 13

        /**
         * Maps a status to a color resource: 1 to 4 share one color, 6 and 7 another, and 5 shares
         * a color with every unlisted status, including 0.
         */
        private fun getRecordStatusColor(status: Int): Int {
            return when (status) {
                1, 2, 3, 4 -> R.color.sc_money_color_1269ff
                5 -> R.color.sc_money_color_8c939f
                6, 7 -> R.color.sc_money_color_ff5b4d
                else -> R.color.sc_money_color_8c939f
            }
        }

        /**
         * Uses the same status groups as getRecordStatusColor; null or any unlisted status falls
         * to the "other" string.
         */
        fun getRecordStatusText(mContext: Context, status: Int?): String {
            return when (status) {
                1, 2, 3, 4 -> mContext.getString(R.string.sc_money_withdraw_record_in)
                5 -> mContext.getString(R.string.sc_money_withdraw_record_finish)
                6, 7 -> mContext.getString(R.string.sc_money_withdraw_record_failed)
                else -> mContext.getString(R.string.sc_money_withdraw_record_other)
            }
        }
    }

}
