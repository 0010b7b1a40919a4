/*
 * Shows the details of one invoice: initContentView asks the presenter to query by invoiceUuid,
 * and the presenter answers through queryDetailSuccess, which fills the screen, or
 * queryDetailFail, which shows a toast. On success the bean is cached, so the thumbnail tap can
 * pass its URL and the download tap its email to InvoiceNavigator, each with the uuid. The layout
 * branches on the invoice method. Method 2 (paper) shows a mailing block with an optional copyable
 * courier number; any other method shows the issue date and codes only for status 3 with operate
 * type 2. A status badge and, for status 2, a reason line complete the view.
 */
package com.alrebex.sc.invoice.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean
import unnamed.InvoiceDetailContract
import com.alrebex.sc.invoice.presenter.InvoiceDetailPresenter
import com.alrebex.sc.invoice.view.CommonTableItemView
import com.alrebex.sc.invoice.view.InvoiceHeadView
import com.alrebex.sc.ui.activity.BaseMvpActivity
import unnamed.DateFormats
import unnamed.TimeUtils
import unnamed.InvoiceNavigator

class InvoiceDetailActivity :
    BaseMvpActivity<InvoiceDetailContract.Presenter, InvoiceDetailContract.View>(), View.OnClickListener,
    InvoiceDetailContract.View {

    /**
     * Written by the ARouter Autowired injector from the "param_invoice_uuid" extra. It may be
     * null, and it is passed as is to queryDetail and to both navigator calls.
     */
    @JvmField
    var invoiceUuid: String? = null


    override val layoutId: Int = R.layout.sc_invoice_activity_detail
    /**
     * Null until queryDetailSuccess receives a non-null bean; while it is null, onClick ignores
     * both taps.
     */
    private var invoiceBean: InvoiceHistoryItemBean? = null

    override fun initPresenter(): InvoiceDetailPresenter {
        return InvoiceDetailPresenter()
    }

    override fun initContentView() {
        super.initContentView()
        setTitleText(R.string.sc_invoice_detail_title)

        findViewById<ConstraintLayout>(R.id.invoice_thumb_layout)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_invoice_download)?.setOnClickListener(this)

        // The presenter reports back through queryDetailSuccess or queryDetailFail.
        mPresenter?.queryDetail(invoiceUuid)
    }

    override fun queryDetailSuccess(invoiceDetail: InvoiceHistoryItemBean?) {
        // A null result leaves the screen untouched and keeps invoiceBean as it was, and no error
        // is shown.
        if (invoiceDetail == null) return
        findViewById<InvoiceHeadView>(R.id.invoice_detail_head)?.setInvoiceDetail(invoiceDetail)
        invoiceBean = invoiceDetail
        val invoiceMethod = invoiceDetail.getInvoiceMethod()
        // Any method other than 2, including null, takes this branch. Method 2 is the paper case
        // in the else branch, matching the isPaper test below.
        if (invoiceMethod == null || invoiceMethod != 2) {
            val status = invoiceDetail.getStatus()
            val operateType = invoiceDetail.getOperateType()
            // Issue date, code and number appear only when status is 3 (issued, per the legend in
            // setStateView) and operateType is 2. Every other combination hides the message block
            // and the download button.
            if (status != null && status == 3 && operateType != null && operateType == 2) {
                findViewById<LinearLayout>(R.id.ll_invoice_message)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_invoice_download)?.visibility = View.VISIBLE
                // A null handle time is passed to formatTime as 0L, so the row still gets a
                // formatted value instead of staying empty.
                findViewById<CommonTableItemView>(R.id.invoice_create_date)?.setContent(
                    TimeUtils.formatTime(
                        invoiceDetail.getHandleTime() ?: 0L,
                        DateFormats.dateTimeFormat
                    )
                )
                // A null or empty identifier is shown as "-"; the number row below follows the
                // same rule.
                findViewById<CommonTableItemView>(R.id.invoice_code)?.setContent(
                    if (TextUtils.isEmpty(
                            invoiceDetail.getThirdIdentiy()
                        )
                    ) "-" else invoiceDetail.getThirdIdentiy()
                )
                findViewById<CommonTableItemView>(R.id.invoice_number)?.setContent(
                    if (TextUtils.isEmpty(
                            invoiceDetail.getThirdCode()
                        )
                    ) "-" else invoiceDetail.getThirdCode()
                )
            } else {
                findViewById<LinearLayout>(R.id.ll_invoice_message)?.visibility = View.GONE
                findViewById<Button>(R.id.btn_invoice_download)?.visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_invoice_message)?.visibility = View.VISIBLE
            // Clearing the container first stops repeated successful queries from stacking several
            // mail blocks.
            findViewById<LinearLayout>(R.id.ll_invoice_message)?.removeAllViews()
            val view = LayoutInflater.from(this).inflate(R.layout.sc_invoice_view_detail_mail, null)
            view.findViewById<CommonTableItemView>(R.id.invoice_mail_address)
                .setContent(invoiceDetail.getReceiveAddress())
            view.findViewById<CommonTableItemView>(R.id.invoice_mail_addressee)
                .setContent(invoiceDetail.getReceiveName())
            view.findViewById<CommonTableItemView>(R.id.invoice_mail_contact)
                .setContent(invoiceDetail.getReceivePhone())

            val mailStatus = invoiceDetail.getStatus()
            // The courier row and its copy link appear only for status 5 (mailed) with a non-empty
            // courier number. Otherwise they keep the visibility set in the inflated layout.
            if (mailStatus != null && mailStatus == 5 && !TextUtils.isEmpty(invoiceDetail.getCourierNo())) {
                view.findViewById<View>(R.id.invoice_detail_mail_divider).visibility =
                    View.VISIBLE
                (view.findViewById<View>(R.id.ll_invoice_mail_numbers) as LinearLayout).visibility =
                    View.VISIBLE
                view.findViewById<CommonTableItemView>(R.id.invoice_mail_numbers)
                    .setContent(invoiceDetail.getCourierNo())

                // Copies the courier number, read from this same bean at tap time.
                view.findViewById<TextView>(R.id.invoice_mail_numbers_copy)?.setOnClickListener {
                    copyText(invoiceDetail.getCourierNo()) }
            }

            findViewById<LinearLayout>(R.id.ll_invoice_message)?.addView(view)
            // INVISIBLE rather than GONE hides the button but keeps its space in the layout.
            findViewById<Button>(R.id.btn_invoice_download)?.visibility = View.INVISIBLE
        }

        findViewById<TextView>(R.id.invoice_detail_no)?.setText(invoiceDetail.getInvoiceCode())
        // A null status becomes 0 and falls to the else branch of setStateView. For example,
        // status 2 with method 2 shows the return text, and with any other method the cancel text.
        setStateView(
            status = invoiceDetail.getStatus() ?: 0,
            isPaper = invoiceDetail.getInvoiceMethod() == 2
        )

        // 如果原因为空，则不弹出
        if (!TextUtils.isEmpty(invoiceDetail.getReason()) && invoiceDetail.getStatus() != null && invoiceDetail.getStatus() == 2) {
            // The reason row is only made visible here, for status 2 with a non-empty reason.
            findViewById<TextView>(R.id.invoice_detail_status_reason)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.invoice_detail_status_reason)?.text =
                invoiceDetail.getReason()
        }
    }

    /**
     * Puts the text on the clipboard under a fixed label and shows a success toast. If the system
     * service is not a ClipboardManager, nothing is copied and no toast appears.
     */
    private fun copyText(text: String?) {
        val clipData = ClipData.newPlainText("charge app text", text)
        val clipManager = getSystemService(Context.CLIPBOARD_SERVICE)
        if (clipManager is ClipboardManager) {
            clipManager.setPrimaryClip(clipData)
            showToast(R.string.sc_invoice_copy_success)
        }
    }

    /**
     * Only the message is shown; code is ignored and the screen stays as it was laid out.
     */
    override fun queryDetailFail(code: Int?, errMsg: String?) {
        showToast(errMsg)
    }

    /**
     * Maps a status code to badge text, text colour and border drawable. Statuses 1, 3, 5 and any
     * unknown value use the finish colour; 2 and 4 share the red colour and the cancel border.
     * isPaper changes only the text, and only for 3 and 2. For example, status 7 gets the "other"
     * text and border.
     */
    private fun setStateView(status: Int, isPaper: Boolean) {
        val textRes: Int
        val colorRes: Int
        val backgroundRes: Int
        // 状态：1 处理中，2 已取消，3 已开票，4 红冲，5 已邮寄
        when (status) {
            1 -> {
                textRes = R.string.sc_invoice_state_dealing
                colorRes = R.color.sc_invoice_color_finish_state
                backgroundRes = R.drawable.sc_invoice_shape_border_dealing_state
            }
            3 -> {
                textRes =
                    if (isPaper) R.string.sc_invoice_state_finish_paper else R.string.sc_invoice_state_finish
                colorRes = R.color.sc_invoice_color_finish_state
                backgroundRes = R.drawable.sc_invoice_shape_border_finish_state
            }
            2 -> {
                textRes =
                    if (isPaper) R.string.sc_invoice_state_return else R.string.sc_invoice_state_cancel
                colorRes = R.color.sc_invoice_color_red_dashed_state
                backgroundRes = R.drawable.sc_invoice_shape_border_cancel_state
            }

            4 -> {
                textRes = R.string.sc_invoice_red_dashed
                colorRes = R.color.sc_invoice_color_red_dashed_state
                backgroundRes = R.drawable.sc_invoice_shape_border_cancel_state
            }

            5 -> {
                textRes = R.string.sc_invoice_state_mailed
                colorRes = R.color.sc_invoice_color_finish_state
                backgroundRes = R.drawable.sc_invoice_shape_border_mailed_state
            }
            else -> {
                textRes = R.string.sc_invoice_state_other
                colorRes = R.color.sc_invoice_color_finish_state
                backgroundRes = R.drawable.sc_invoice_shape_border_other_state
            }
        }
        findViewById<TextView>(R.id.invoice_detail_status)?.setText(textRes)
        findViewById<TextView>(R.id.invoice_detail_status)?.setTextColor(resources.getColor(colorRes))
        findViewById<TextView>(R.id.invoice_detail_status)?.setBackgroundResource(backgroundRes)
    }

    /**
     * Both taps do nothing until a detail has loaded. Preview gets the third-party URL and
     * download gets the business email, each together with invoiceUuid.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.invoice_thumb_layout) {
            if (invoiceBean != null) {
                InvoiceNavigator.toInvoicePreview(this, invoiceBean?.getThirdUrl(), invoiceUuid)
            }
        } else if (id == R.id.btn_invoice_download) {
            if (invoiceBean != null) {
                InvoiceNavigator.toInvoiceDownload(this, invoiceBean?.getBusinessEmail(), invoiceUuid)
            }
        }
    }
}
