/*
 * Shows a paged, pull-to-refresh list of invoice orders that the user can select one by one or all
 * at once, then passes the selection to an apply screen. The swipe-refresh base calls onRefresh
 * and loadMore, which ask the presenter for a page. The presenter answers through
 * queryOrderListSuccess or queryOrderListFail, which fill the adapter and move the paging state.
 * The selection is kept both in mSelectItemList and in each bean's isSelected flag, and
 * updateSelectedDatas keeps the tip text and next-step button in line with that list. A successful
 * return from the apply screen clears the selection and reloads page one.
 */
package com.alrebex.sc.invoice.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceOrderBean
import com.alrebex.sc.invoice.bean.InvoiceOrderListBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import kotlinx.android.synthetic.main.sc_invoice_activity_order_list.*
import unnamed.InvoiceList4CardAdapter
import unnamed.InvoiceListContract
import unnamed.InvoiceListPresenter
import unnamed.InvoiceNavigator
import unnamed.MoneyFormatter
import unnamed.MultiItemTypeAdapter
import java.util.ArrayList

class InvoiceList4CardActivity : BaseSwipeRefreshActivity<InvoiceListContract.Presenter, InvoiceListContract.View, InvoiceList4CardAdapter>(),
        MultiItemTypeAdapter.OnItemClickListener, View.OnClickListener, InvoiceListContract.View {

    companion object {
        /**
         * Equals 4 shl 10 = 4096, and is matched again in onActivityResult to recognise the apply
         * screen's result.
         */
        private const val REQUEST_CODE_APPLY = 4 shl 10
    }

    override fun getPullLayoutListAdapter(): InvoiceList4CardAdapter {
        val it = InvoiceList4CardAdapter(this)
        it.setOnItemClickListener(this)
        return it
    }

    override fun initPresenter(): InvoiceListContract.Presenter = InvoiceListPresenter()

    override val layoutId: Int = R.layout.sc_invoice_activity_order_list

    override val wording: Int = R.string.sc_invoice_no_apply_record

    override val drawableId: Int = R.drawable.sc_invoice_icon_no_data

    override fun getBackgroundColor(): Int = R.color.sc_ui_color_white

    /**
     * The next-step button starts disabled until something is selected; the first page is
     * requested only after initPullLayout has run.
     */
    override fun initContentView() {
        super.initContentView().apply {
            setTitleText(R.string.sc_invoice_order_list_title)
            setHeadRightText(R.string.sc_invoice_history_title)
            invoice_order_info_next_step?.isEnabled = false
            invoice_order_info_next_step?.setOnClickListener(this@InvoiceList4CardActivity)
            invoice_order_info_select_all?.setOnClickListener(this@InvoiceList4CardActivity)
            invoice_order_company_item?.visibility = View.GONE
            v_line?.visibility = View.GONE
            mPullLayout!!.setEdgeEnabled(2, false)
        }.also {
            initPullLayout()
            onRefresh()
        }
    }

    override fun onHeadRightClicked() {
        InvoiceNavigator.navigateToHistory(this)
    }

    override fun onRefresh() {
        this.mPresenter?.let {
            // Always asks for page 1, so the success callback replaces the adapter data instead of
            // appending.
            it.queryOrderList(1, mPageSize, 1)
        }
    }

    override fun loadMore() {
        this.mPresenter?.let {
            // mCurrentPage only advances in queryOrderListSuccess, so a failed load-more asks for
            // the same page again next time.
            it.queryOrderList(mCurrentPage + 1, mPageSize, 1)
        }
    }

    /**
     * Set from the company of each non-empty page and passed to the apply screen.
     */
    private var companyName: String? = null

    override fun queryOrderListSuccess(bean: InvoiceOrderListBean?) {
        mPullLayoutListAdapter ?: let {
            return@queryOrderListSuccess
        }
        // An absent or empty list hides the bottom bar; an empty first page also empties the list,
        // and the paging state stays unchanged.
        if (bean?.data == null || bean.data?.list == null || bean.data?.list?.size == 0) {
            findViewById<ConstraintLayout>(R.id.ll_invoice_bottom_layout)?.visibility = View.GONE
            if ((bean?.data?.currentPage ?: 1) == 1) mPullLayoutListAdapter!!.setData(null)
        } else {
            companyName = bean.company?:""
            invoice_order_company_item?.text = companyName
            invoice_order_company_item?.visibility = View.VISIBLE
            v_line?.visibility = View.VISIBLE
            mCurrentPage = bean.data?.currentPage ?: 1
            // For example, currentPage 2 of totalPage 3 keeps hasMore true, while 3 of 3 sets it
            // false.
            hasMore = mCurrentPage < (bean.data?.totalPage ?: 1)
            findViewById<ConstraintLayout>(R.id.ll_invoice_bottom_layout)?.visibility = View.VISIBLE
            // Page one replaces every bean, so the old selection no longer matches the list and is
            // cleared.
            if (mCurrentPage == 1) {
                mPullLayoutListAdapter!!.setData(bean.data?.list)
                mSelectItemList.clear()
                updateSelectedDatas()
            } else {
                mPullLayoutListAdapter!!.addData(bean.data?.list)
            }

            //列表加载更多时，选择了全选
            if (invoice_order_info_select_all.isChecked) {
                // Rebuilds mSelectItemList from all adapter data, so the items on the new page are
                // flagged and counted too.
                updateSelectAll(true)
            }
        }
        refreshComplete()
        mPullLayoutListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Only stops the refresh indicator; list contents, selection and paging stay as they were.
     */
    override fun queryOrderListFail(code: Int?, errMsg: String?) {
        showToast(errMsg ?: "")
        refreshComplete()
        mPullLayoutListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Holds the same bean objects the adapter shows, so it must be cleared whenever the adapter
     * data is replaced.
     */
    private val mSelectItemList: MutableList<InvoiceOrderBean> = ArrayList()

    /**
     * Flags every loaded bean, then refills the list from the adapter when checked, or leaves it
     * empty when unchecked.
     */
    private fun updateSelectAll(isChecked: Boolean) {
        mSelectItemList.clear()
        val datas = mPullLayoutListAdapter?.getDatas()
        datas?.let {
            for (bean: InvoiceOrderBean in it) {
                bean.isSelected = isChecked
            }
        }

        if (isChecked) {
            mPullLayoutListAdapter?.getDatas()?.let { mSelectItemList.addAll(it) }
        } else {
            mSelectItemList.clear()
        }
        mPullLayoutListAdapter?.notifyDataSetChanged()
        updateSelectedDatas()
    }

    /**
     * For example, beans with totalMoney 10.5 and null give 2 items and a total of 10.5, since
     * null counts as 0.
     */
    private fun updateSelectedDatas() {
        if (mSelectItemList.size > 0) {
            var totalMoney: Float = 0f
            for (bean in mSelectItemList)
                totalMoney += bean.totalMoney ?: 0f

            invoice_order_info_next_step?.isEnabled = true
            tv_invoice_tips?.visibility = View.VISIBLE
            tv_invoice_tips?.text = getString(R.string.sc_invoice_amount_limit_4_e_card, mSelectItemList.size, MoneyFormatter.format(totalMoney))
        } else {
            tv_invoice_tips?.visibility = View.GONE
            invoice_order_info_next_step?.isEnabled = false
        }
    }

    /**
     * isSelected still holds the old state here, because it is flipped only after the list has
     * been updated.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        (mPullLayoutListAdapter!!.getItem(position) as InvoiceOrderBean).also {
            if (it.isSelected) {
                if (mSelectItemList.size > 0) {
                    mSelectItemList.remove(it)
                    invoice_order_info_select_all.isChecked = false
                }
            } else {
                mSelectItemList.add(it)

                // Selecting the last unselected loaded item ticks the select-all box.
                if (mSelectItemList.size == mPullLayoutListAdapter!!.itemCount) {
                    invoice_order_info_select_all.isChecked = true
                }
            }

            updateSelectedDatas()
            // The flip comes after updateSelectedDatas, which reads only mSelectItemList, so the
            // order does not change the totals.
            it.isSelected = !it.isSelected
        }
        mPullLayoutListAdapter!!.notifyItemChanged(position)
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.invoice_order_info_select_all -> {
                // The checked state is toggled by hand on click before being applied to every
                // item.
                invoice_order_info_select_all.isChecked = !invoice_order_info_select_all.isChecked
                updateSelectAll(invoice_order_info_select_all.isChecked)
            }

            R.id.invoice_order_info_next_step -> {
                // Sums the amounts and collects the uuids of the selection, with a null uuid sent
                // as an empty string.
                val uuidList = ArrayList<String>()
                var totalMoney = 0f
                mSelectItemList.forEach {
                    totalMoney += it.totalMoney ?: 0f
                    uuidList.add(it.uuid ?: "")
                }

                InvoiceNavigator.navigateToApply(this, companyName, 0f, 0f, totalMoney, uuidList, 1, REQUEST_CODE_APPLY, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed apply keeps the current selection.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_APPLY -> {
                // After a successful apply, the selection UI is reset and page one is reloaded.
                mSelectItemList.clear()
                invoice_order_info_select_all.isChecked = false
                invoice_order_info_next_step?.isEnabled = false
                tv_invoice_tips?.visibility = View.GONE
                this.onRefresh()
            }
        }
    }
}
