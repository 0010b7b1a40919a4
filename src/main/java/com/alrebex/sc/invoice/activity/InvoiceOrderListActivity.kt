/*
 * Shows a paged list of orders that can be invoiced and lets the user pick orders for an invoice
 * application. A presenter loads each page. Picking orders adds up their electricity and service
 * money, and that total is checked against a minimum amount that enables the next-step button.
 * invoiceCarrier 1 switches to the paper-invoice mode, which uses a 500 minimum, a different title
 * and a different header action. mSelectItemList tracks the beans' isSelected flags; page loads,
 * item taps and select-all each update both and then call updateSelectedDatas to refresh the tip
 * and button. Next step passes the selected totals and uuids to the apply screen, and a successful
 * result clears the selection and reloads page 1.
 */
package com.alrebex.sc.invoice.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceOrderBean
import com.alrebex.sc.invoice.bean.InvoiceOrderListBean
import com.alrebex.sc.ui.EnvConfig
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import unnamed.BubbleActionHandler
import unnamed.InvoiceListContract
import unnamed.InvoiceListPresenter
import unnamed.InvoiceNavigator
import unnamed.InvoiceOrderListAdapter
import unnamed.MultiItemTypeAdapter
import unnamed.MoneyFormatter

/**
 * 申请发票列表页面
 */
class InvoiceOrderListActivity : BaseSwipeRefreshActivity<InvoiceListContract.Presenter, InvoiceListContract.View, InvoiceOrderListAdapter>(), MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener, InvoiceListContract.View {

    companion object {
        /**
         * 1 shl 12 is 4096; onActivityResult matches this code to recognise the result of the
         * apply screen.
         */
        private const val REQUEST_CODE_APPLY = 1 shl 12
    }

    // 1: 纸质发票
    @JvmField var invoiceCarrier: Int = 0

    /**
     * Taken from the company of the latest non-empty page and handed to the apply screen on next
     * step.
     */
    private var companyName: String? = null
    /**
     * Holds the adapter's own bean objects, so item taps and select-all can add and remove them
     * and their flags stay consistent.
     */
    private val mSelectItemList: MutableList<InvoiceOrderBean> = mutableListOf()

    // 发票的最小金额，默认1分钱
    var minAmount = 0.01

    override fun initPresenter(): InvoiceListPresenter = InvoiceListPresenter()

    /**
     * Registering this activity as the click listener routes row taps to onItemClick.
     */
    override fun getPullLayoutListAdapter(): InvoiceOrderListAdapter = InvoiceOrderListAdapter(this as Context).apply {
        setOnItemClickListener(this@InvoiceOrderListActivity)
    }

    override val layoutId: Int = R.layout.sc_invoice_activity_order_list

    override val wording: Int = R.string.sc_invoice_no_apply_record

    override val drawableId: Int = R.drawable.sc_invoice_icon_no_data

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    /**
     * Reads invoiceCarrier, so that field must already be set when this runs.
     */
    override fun initContentView() {
        super.initContentView()
        if (invoiceCarrier == 1) {
            setTitleText(R.string.sc_invoice_order_list_paper_title)
            setHeaderRight(R.string.sc_invoice_explain, R.drawable.sc_invoice_problems)
            // updateSelectedDatas compares the selected total against this value and shows it in
            // the below-minimum tip.
            minAmount = 500.00
        } else {
            setTitleText(R.string.sc_invoice_order_list_title)
            setHeadRightText(R.string.sc_invoice_history_title)
        }
        // The button stays disabled until a selection reaches minAmount.
        findViewById<Button?>(R.id.invoice_order_info_next_step)?.isEnabled = false
        findViewById<Button?>(R.id.invoice_order_info_next_step)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.invoice_order_company_item)?.setOnClickListener(this)
        findViewById<AppCompatCheckedTextView?>(R.id.invoice_order_info_select_all)?.setOnClickListener(this)
        mPullLayout!!.setEdgeEnabled(2, false)

        // Loads page 1 right away behind a loading indicator.
        showLoading()
        // 查询列表
        onRefresh()
    }

    override fun setHeaderRight(stringId: Int, drawableId: Int) {
        val tvMenu = findViewById<TextView>(R.id.tv_header_right)
        tvMenu.setText(stringId)
        tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvMenu.compoundDrawablePadding = tvMenu.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_4dp)
        tvMenu.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    /**
     * Paper mode opens the InvoiceDesc.html page under the mobile base URL; otherwise the invoice
     * history list opens.
     */
    override fun onHeadRightClicked() {
        if (invoiceCarrier == 1) {
            BubbleActionHandler.openUrl(this as Context, EnvConfig.getMobileUrl() + "InvoiceDesc.html")
        } else {
            InvoiceNavigator.goto_list(this as Context)
        }
    }

    /**
     * Always requests page 1; queryOrderListSuccess then treats the response as a fresh list.
     */
    override fun onRefresh() {
        (mPresenter as InvoiceListContract.Presenter?)?.queryOrderList(1, mPageSize, 0)
    }

    /**
     * Asks for the page after mCurrentPage, which queryOrderListSuccess updates from each
     * response.
     */
    override fun loadMore() {
        (mPresenter as InvoiceListContract.Presenter?)?.queryOrderList(mCurrentPage + 1, mPageSize, 0)
    }

    // 【查询申请列表成功】
    override fun queryOrderListSuccess(bean: InvoiceOrderListBean?) {
        if (mPullLayoutListAdapter == null) return
        // 如果列表数据为空，则页面底部的Layout为GONE
        if (bean?.data == null || bean.data?.list == null || bean.data?.list?.size == 0) {
            findViewById<android.view.View>(R.id.ll_invoice_bottom_layout)?.visibility = View.GONE
            // The list is only cleared when the empty response is page 1 or carries no page
            // number; an empty later page keeps the rows already shown.
            if ((bean?.data?.currentPage ?: 1) == 1) (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).setData(null)
        } else {
            // 设置列表中相关的公司名称
            companyName = bean.company ?: ""
            findViewById<TextView?>(R.id.invoice_order_company_item)?.text = companyName
            findViewById<TextView?>(R.id.invoice_order_company_item)?.visibility = View.VISIBLE
            findViewById<android.view.View>(R.id.v_line)?.visibility = View.VISIBLE
            mCurrentPage = bean.data?.currentPage ?: 1
            // For example, currentPage 2 of totalPage 3 gives true, and 3 of 3 gives false, which
            // stops further loads.
            hasMore = mCurrentPage < (bean.data?.totalPage ?: 1)
            findViewById<android.view.View>(R.id.ll_invoice_bottom_layout)?.visibility = View.VISIBLE
            if (mCurrentPage == 1) {
                // A fresh first page replaces the beans, so the old selection is dropped and
                // updateSelectedDatas hides the tip and disables the button.
                mSelectItemList.clear()
                (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).setData(bean.data?.list)
                updateSelectedDatas()
            } else {
                (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).addData(bean.data?.list)
            }
            // 当全部选择后，需要刷新下
            if (findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked) {
                // If select-all is still checked, the selection is rebuilt from all adapter rows,
                // so rows from a newly appended page get selected too.
                updateSelectAll(true)
            }
        }
        // Ends the refresh or load-more indicator whether or not rows arrived.
        refreshComplete()
        (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).notifyDataSetChanged()
    }

    // 【查询申请列表失败】
    override fun queryOrderListFail(code: Int?, errMsg: String?) {
        // A null message shows an empty toast.
        showToast(errMsg ?: "")
        refreshComplete()
        (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).notifyDataSetChanged()
    }

    // 点击'全选'事件,需要同步数据源中的数据
    private fun updateSelectAll(isChecked: Boolean) {
        // Rebuilding from scratch keeps the same bean from being added twice.
        mSelectItemList.clear()
        (mPullLayoutListAdapter as InvoiceOrderListAdapter?)?.getDatas()?.forEach {
            it.isSelected = isChecked
        }
        if (isChecked) {
            (mPullLayoutListAdapter as InvoiceOrderListAdapter?)?.getDatas()?.apply {
                mSelectItemList.addAll(this)
            }
        } else {
            mSelectItemList.clear()
        }
        (mPullLayoutListAdapter as InvoiceOrderListAdapter?)?.notifyDataSetChanged()
        updateSelectedDatas()
    }

    // 单条点击事件
    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        // The bean's isSelected value before the toggle below decides whether this tap removes or
        // adds it.
        val bean: InvoiceOrderBean = (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).getItem(position) as InvoiceOrderBean
        if (bean.isSelected) {
            if (mSelectItemList.size > 0) {
                mSelectItemList.remove(bean)
                // 如果取消了上一条选中,则"全选"状态也需要取消
                findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked = false
            }
        } else {
            mSelectItemList.add(bean)
            // 选中已达到列表大小总和,则"全选"状态选中
            if (mSelectItemList.size == (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).itemCount) {
                findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked = true
            }
        }
        // updateSelectedDatas reads only mSelectItemList, so running it before the flag flip gives
        // the same result.
        updateSelectedDatas()
        // Flipping the flag after the list update keeps the flag in step with the list membership
        // changed above.
        bean.isSelected = !bean.isSelected
        // 刷新列表中的选中状态
        (mPullLayoutListAdapter!! as InvoiceOrderListAdapter).notifyItemChanged(position)
    }

    // 点击'下一步','选中数量'更新页面
    private fun updateSelectedDatas() {
        // 选中列表数据大于0
        if (mSelectItemList.size > 0) {
            findViewById<AppCompatTextView?>(R.id.tv_invoice_tips)?.visibility = View.VISIBLE
            // 统计出选中数据的金额总和
            var amount = 0.0f
            // Null money fields count as 0. For example, in paper mode, 300.5 + 50 = 350.5 is
            // below 500, so the button stays disabled.
            mSelectItemList.forEach {
                amount += it.totalElecMoney ?: 0.0f
                amount += it.totalServiceMoney ?: 0.0f
            }
            // 选中列表数据的金额 大于等于 规定的发票最小金额
            if (amount >= minAmount) {
                findViewById<Button?>(R.id.invoice_order_info_next_step)?.isEnabled = true
                // Paper mode and electronic mode use different tip strings once the minimum is
                // met; both show the count and the formatted total.
                val msgId = if (invoiceCarrier == 1) R.string.sc_invoice_amount_limit_3 else R.string.sc_invoice_amount_limit_2
                findViewById<AppCompatTextView?>(R.id.tv_invoice_tips)?.text = getString(msgId, mSelectItemList.size, MoneyFormatter.format(amount))
            } else {
                findViewById<Button?>(R.id.invoice_order_info_next_step)?.isEnabled = false
                // minAmount is truncated for display, so 500.0 appears as 500.
                findViewById<AppCompatTextView?>(R.id.tv_invoice_tips)?.text = getString(R.string.sc_invoice_amount_limit_1, mSelectItemList.size, MoneyFormatter.format(amount), minAmount.toInt())
            }
        } else {
            // With no selection, next step is disabled and the tip is hidden.
            findViewById<Button?>(R.id.invoice_order_info_next_step)?.isEnabled = false
            findViewById<AppCompatTextView?>(R.id.tv_invoice_tips)?.visibility = View.GONE
        }
    }

    // 点击事件
    override fun onClick(v: View) {
        when (v.id) {
            R.id.invoice_order_info_select_all      -> {
                // Flips the check state by hand, then passes the new state on so the data matches
                // the box.
                findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked = !findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked
                // 单击'全选'后需要判断并处理数据
                updateSelectAll(findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked)
            }
            R.id.invoice_order_info_next_step       -> {
                // 处理结果返回
                val elecList = ArrayList<String>()
                // Sums electricity money, service money and power separately over the selection;
                // null fields add 0.
                var totalToken = 0.0f;
                var totalService = 0.0f;
                var totalPower = 0.0f;
                mSelectItemList.forEach {
                    totalToken += it.totalElecMoney ?: 0.0f
                    totalService += it.totalServiceMoney ?: 0.0f
                    totalPower += it.totalPower ?: 0.0f
                    // A missing uuid is sent as an empty string, so the list keeps one entry per
                    // selected order.
                    elecList.add(it.uuid ?: "")
                }
                // Started for a result under REQUEST_CODE_APPLY so that onActivityResult can reset
                // the page after a successful application.
                InvoiceNavigator.navigateToApply(this as Activity, companyName, totalToken, totalService, totalPower, elecList, 0, REQUEST_CODE_APPLY, invoiceCarrier)
            }
            else                                    -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for REQUEST_CODE_APPLY triggers a reset; other results leave the page as
        // it is.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                // 申请发票成功后,直接返回列表页
                    REQUEST_CODE_APPLY -> {
                        // Resets the selection, the select-all box, the button and the tip before
                        // reloading, because page 1 brings fresh beans.
                        mSelectItemList.clear()
                        findViewById<AppCompatCheckedTextView>(R.id.invoice_order_info_select_all).isChecked = false
                        findViewById<Button?>(R.id.invoice_order_info_next_step)?.isEnabled = false
                        findViewById<AppCompatTextView?>(R.id.tv_invoice_tips)?.visibility = View.GONE
                        onRefresh()
                    }
                }
            }
        }
    }

    /**
     * Long presses on rows are not handled.
     */
    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean = false
}
