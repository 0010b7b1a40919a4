/*
 * Lists the printers for one order and prints its receipt on the chosen one. On start it asks the
 * presenter for orderId's printer list, and the presenter answers through the contract View
 * callbacks. Tapping a row toggles the selected printer and the print button's enabled state.
 * Confirming the dialog sends the order, printer id and location to the presenter. A successful
 * print opens the success screen with that location and closes this one.
 */
package com.alrebex.sc.charge.activity

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.PrintListBean
import com.alrebex.sc.charge.bean.PrintReceiptBean
import com.alrebex.sc.charge.bean.PrinterItemBean
import com.alrebex.sc.ui.activity.BaseSwipeRefreshActivity
import com.alrebex.sc.ui.view.ScCommonDialog.ButtonCallback
import com.alrebex.sc.ui.view.ScCommonDialog
import unnamed.MultiItemTypeAdapter
import unnamed.OrderNavigator
import unnamed.PrintReceiptAdapter
import unnamed.PrintReceiptContract
import unnamed.PrintReceiptPresenter

/**
 * desc: print receipt
 * FilePath: com.alrebex.sc.charge.activity.PrintReceiptActivity
 */
class PrintReceiptActivity :
    BaseSwipeRefreshActivity<PrintReceiptPresenter, PrintReceiptContract.View, PrintReceiptAdapter>(),
    MultiItemTypeAdapter.OnItemClickListener, PrintReceiptContract.View {

    /**
     * Set from the "param_order_no" extra by the injector; a null value reaches the presenter as
     * an empty string.
     */
    @JvmField
    var orderId: String? = null

    /**
     * The chosen printer, or null when none; it decides both the adapter's highlighted row and
     * whether the print button is enabled.
     */
    private var selectItem: PrinterItemBean? = null

    override val layoutId: Int = R.layout.sc_charge_activity_print_receipt

    override fun initContentView() {
        super.initContentView()

        setTitleText(R.string.sc_charge_print_receipt_title)
        mPullLayout?.setEdgeEnabled(8, false)

        findViewById<Button>(R.id.btn_print_receipt)?.setOnClickListener {
            showPrintReceiptDialog()
        }

        //onRefresh
        onRefresh()
    }

    override val drawableId: Int = R.drawable.sc_charge_icon_no_data

    override val wording: Int = R.string.sc_charge_no_print_data

    override fun onRefresh() {
        mPresenter?.queryPrintList(orderId ?: "")
    }

    override fun initPresenter(): PrintReceiptPresenter {
        return PrintReceiptPresenter()
    }

    override fun getPullLayoutListAdapter(): PrintReceiptAdapter {
        return PrintReceiptAdapter(this).apply {
            setOnItemClickListener(this@PrintReceiptActivity)
        }
    }

    override fun queryPrintListSuccess(bean: PrintListBean?) {
        // The print button is made visible only after a successful load; whether it is enabled
        // depends on row taps.
        findViewById<Button>(R.id.btn_print_receipt)?.visibility = View.VISIBLE
        // Old rows are cleared before the new list is set, so a refresh replaces the list rather
        // than adding to it.
        mPullLayoutListAdapter?.clearData()
        mPullLayoutListAdapter?.setData(bean?.printerInfos)
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun queryPrintListFailed(code: Int?, message: String?) {
        showToast(message ?: "")
        // On failure the previous rows are kept; the list is only redrawn and the refresh
        // finished.
        mPullLayoutListAdapter?.notifyDataSetChanged()
        refreshComplete()
    }

    override fun printReceiptSuccess(location: String, bean: PrintReceiptBean) {
        OrderNavigator.gotoPrintReceiptSuccess(this, location)
        finishAfterTransition()
    }

    override fun printReceiptFailed(code: Int?, message: String?) {
        showToast(message ?: "")
    }

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // Tapping the selected printer again deselects it, and tapping another moves the
        // selection: tapping row 2 selects it and enables printing, and tapping row 2 again clears
        // it and disables the button.
        val clickItem = mPullLayoutListAdapter?.getItem(position) as PrinterItemBean?
        if (clickItem == selectItem) {
            selectItem = null
            mPullLayoutListAdapter?.selectPosition = null
        } else {
            selectItem = clickItem
            mPullLayoutListAdapter?.selectPosition = position
        }
        //adapter notify

        mPullLayoutListAdapter?.notifyDataSetChanged()
        findViewById<Button>(R.id.btn_print_receipt)?.isEnabled = selectItem != null
    }

    override fun onItemLongClick(
        view: View?,
        holder: RecyclerView.ViewHolder?,
        position: Int
    ): Boolean = false

    /**
     * show printer receipt dialog
     */
    private fun showPrintReceiptDialog() {
        // Avoids showing a dialog fragment while the activity is finishing.
        if (isFinishing) return
        ScCommonDialog.newInstance()
            .setShowCancelBtn(true)
            .setTitleStr(getString(R.string.sc_charge_info_system_tips))
            .setConfirmStr(getString(R.string.sc_ui_common_ok))
            .setCancelStr(getString(R.string.sc_ui_common_cancel))
            .setContentStr(getString(R.string.sc_charge_print_receipt_dialog_content))
            .setButtonCallback(object : ButtonCallback {
                override fun onButtonClick(index: Int) {
                    // Only button index 0 starts printing; with nothing selected, the printer id
                    // and location are sent as empty strings.
                    if (index == 0) {
                        //print receipt
                        mPresenter?.printReceipt(
                            orderId ?: "",
                            selectItem?.printerID ?: "",
                            selectItem?.location ?: ""
                        )
                    }
                }
            }).show(supportFragmentManager, "sc_dialog")
    }
}
