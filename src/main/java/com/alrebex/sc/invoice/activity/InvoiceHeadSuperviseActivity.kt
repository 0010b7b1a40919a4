/*
 * Shows a pull-to-refresh list of invoice headers loaded by the presenter, and lets the user pick
 * one, edit it, add one, delete one or make one the default. Loading starts in initContentView and
 * runs again when the create or edit screen returns RESULT_OK. Query, delete and set-default
 * results come back through the View callbacks, which update the adapter. The uuid passed in as
 * mSelectUuid is matched against each loaded list to keep mSelectBean. That bean is returned as
 * select_item when the user leaves by back or by the header's left button, while a row tap returns
 * the tapped bean instead.
 */
package com.alrebex.sc.invoice.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.ScCommonDialog

import kotlinx.android.synthetic.main.sc_invoice_activity_head_supervise.*

import unnamed.InvoiceHeadSuperviseAdapter
import unnamed.InvoiceHeadSuperviseContract
import unnamed.InvoiceHeadSupervisePresenter
import unnamed.InvoiceNavigator
import unnamed.MultiItemTypeAdapter
import unnamed.NetworkUtils

class InvoiceHeadSuperviseActivity : BaseSwipeRefreshActivity<InvoiceHeadSupervisePresenter, InvoiceHeadSuperviseContract.View, InvoiceHeadSuperviseAdapter>(), MultiItemTypeAdapter.OnItemClickListener, InvoiceHeadSuperviseAdapter.OnInvoiceHeadClickListener, InvoiceHeadSuperviseContract.View {

    @JvmField
    var mSelectUuid: String? = null

    /**
     * Filled from param_invoice_carrier; the value 1 makes onItemClick refuse headers of
     * invoiceType 1 and require phone, address, bank name and bank number.
     */
    @JvmField
    var invoiceCarrier: Int = 0

    /**
     * The bean from a loaded list whose uuid equals mSelectUuid, cleared if that header is
     * deleted; a later list with no match leaves it as it was.
     */
    private var mSelectBean: InvoiceHeaderBean? = null

    override val layoutId: Int = R.layout.sc_invoice_activity_head_supervise

    override fun getPullLayoutListAdapter(): InvoiceHeadSuperviseAdapter {
        return InvoiceHeadSuperviseAdapter(this, this).apply {
            setOnItemClickListener(this@InvoiceHeadSuperviseActivity)
        }
    }

    override fun initPresenter(): InvoiceHeadSupervisePresenter {
        return InvoiceHeadSupervisePresenter()
    }

    override val wording: Int = R.string.sc_invoice_no_head

    override val drawableId: Int = R.drawable.sc_invoice_icon_no_data

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_invoice_head_supervise_title)
        // Visibility is decided once, from the network state when the screen is built.
        btn_invoice_add.visibility = if (NetworkUtils.isNetworkAvailable(this)) View.VISIBLE else View.GONE
        btn_invoice_add.setOnClickListener {
            addInvoiceHead()
        }

        mPullLayout?.setEdgeEnabled(8, false)
        initPullLayout()
        onRefresh()
    }

    override fun onRefresh() {
        mPresenter?.queryInvoiceHead()
    }

    override fun queryInvoiceHeadSuccess(list: MutableList<InvoiceHeaderBean>?) {
        // With no list or no adapter, the data is not replaced and only the empty check runs.
        if (list == null || mPullLayoutListAdapter == null) {
            checkIfEmpty()
        } else {
            (mPullLayoutListAdapter as InvoiceHeadSuperviseAdapter).setData(list)
        }

        refreshComplete()

        // Takes the first non-null bean whose uuid equals mSelectUuid; e.g. uuid b in [a, b, c]
        // sets mSelectBean to b and stops the scan.
        if (!TextUtils.isEmpty(mSelectUuid) && list != null && list.isNotEmpty()) {
            for (bean in list) {
                if (bean != null && mSelectUuid == bean.uuid) {
                    mSelectBean = bean
                    break
                }
            }
        }
    }

    override fun queryInvoiceHeadFailure(code: Int?, errMsg: String?) {
        showToast(errMsg)

        mPullLayoutListAdapter?.apply {
            notifyDataSetChanged()
        }
        refreshComplete()
    }

    /**
     * Long press asks to confirm and then calls deleteInvoiceHead; on success the item is
     * removed from the list. Returns false either way.
     */
    override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
        // No delete dialog is offered while the activity is finishing.
        if (isFinishing) {
            return false
        }

        val bean = (mPullLayoutListAdapter!! as InvoiceHeadSuperviseAdapter).getItem(position)
        if (bean != null) {
            ScCommonDialog.newInstance().setCanceledOnTouchOutside(true).setConfirmStr(getString(R.string.sc_ui_common_ok)).setContentStr(
                getString(R.string.sc_invoice_delete_head_content)
            ).setTitleStr(getString(R.string.sc_invoice_delete_head))
                .setButtonCallback(object : ScCommonDialog.ButtonCallback {
                    override fun onButtonClick(which: Int) {
                        // Only button index 0 starts the delete; any other index does nothing
                        // here.
                        if (which == 0) {
                            mPresenter?.deleteInvoiceHead(bean, position)
                        }
                    }
                }).show(supportFragmentManager, "sc_dialog")
        }

        return false
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
        val bean = (mPullLayoutListAdapter!! as InvoiceHeadSuperviseAdapter).getItem(position)
        if (bean != null) {
            // With carrier 1, a header of invoiceType 1 is refused with a toast. A header missing
            // any of the four business fields opens the editor for completion instead of being
            // returned.
            if (invoiceCarrier == 1) {
                if (bean.invoiceType == 1) {
                    showToast(R.string.sc_invoice_detail_need_select_head_tips)
                    return
                } else if (bean.businessPhone.isNullOrEmpty()
                    || bean.businessAddress.isNullOrEmpty()
                    || bean.bankName.isNullOrEmpty()
                    || bean.bankNo.isNullOrEmpty()
                ) {
                    InvoiceNavigator.navigateToInvoiceHead(this, bean, REQUEST_CODE_HEAD_CREATE)
                    showToast(R.string.sc_invoice_detail_need_head_complete_tips)
                    return
                }
            }

            // An accepted pick is returned under select_item with RESULT_OK, and the screen
            // closes.
            val data = Intent()
            data.putExtra("select_item", bean)
            setResult(Activity.RESULT_OK, data)
            finishAfterTransition()
        }
    }

    /**
     * Leaving without tapping a row still reports RESULT_OK, carrying mSelectBean, which may be
     * null.
     */
    override fun onHeadLeftClicked() {
        val data = Intent()
        data.putExtra("select_item", mSelectBean)
        setResult(Activity.RESULT_OK, data)
        super.onHeadLeftClicked()
    }

    /**
     * Same result as the left header button, so system back and the title bar behave alike.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("select_item", mSelectBean)
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    /**
     * The adapter's select callback leads to setDefaultInvoiceHead, whose success updates the row in
     * place rather than removing it.
     */
    override fun onClickSelect(itemBean: InvoiceHeaderBean, position: Int) {
        mPresenter?.setDefaultInvoiceHead(itemBean, position)
    }

    override fun deleteInvoiceHeadSuccess(itemBean: InvoiceHeaderBean?, position: Int) {
        deleteSingleItem(itemBean)
    }

    override fun deleteInvoiceHeadFailure(code: Int?, errMsg: String?) {
        showToast(errMsg)
    }

    override fun setDefaultInvoiceHeadSuccess(itemBean: InvoiceHeaderBean?, position: Int) {
        // Replaces the row at the given position; with no adapter the result is dropped.
        if (mPullLayoutListAdapter != null) {
            (mPullLayoutListAdapter as InvoiceHeadSuperviseAdapter).updateItem(itemBean, position)
        }
    }

    override fun setDefaultInvoiceHeadFailure(code: Int?, errMsg: String?) {
        showToast(errMsg)
    }

    override fun onClickEdit(itemBean: InvoiceHeaderBean, position: Int) {
        InvoiceNavigator.navigateToInvoiceHead(this, itemBean, REQUEST_CODE_HEAD_CREATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK from the create or edit screen reloads, resetting the pull layout before
        // querying again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_HEAD_CREATE) {
            initPullLayout()
            onRefresh()
        }
    }

    private fun addInvoiceHead() {
        InvoiceNavigator.navigateToInvoiceHead(this, null, REQUEST_CODE_HEAD_CREATE)
    }

    private fun deleteSingleItem(itemBean: InvoiceHeaderBean?) {
        // Deleting the header held in mSelectBean clears it, so leaving the screen does not return
        // a removed header.
        if (itemBean != null && mSelectBean != null && mSelectBean?.uuid == itemBean.uuid) {
            mSelectBean = null
        }
        // Removes the bean from the adapter data by equality, not by position, then redraws the
        // whole list.
        mPullLayoutListAdapter?.apply {
            (mPullLayoutListAdapter as InvoiceHeadSuperviseAdapter).data.remove(itemBean)
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Shared by add, edit and the completion redirect, so a RESULT_OK from any of them
         * triggers a reload.
         */
        private const val REQUEST_CODE_HEAD_CREATE = 0x1000
    }
}
