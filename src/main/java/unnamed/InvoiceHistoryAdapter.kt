/*
 * Binds each invoice-history record to a list row showing its state, code, paper or electronic
 * mode, creation date, business name and amount. convert fills the row and hands the state label
 * to setStateView. setStateView maps the numeric status codes in the companion object to a string
 * and a colour. Paper invoices get their own wording for the finished and cancelled states.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceHistoryItemBean

class InvoiceHistoryAdapter(context: Context?) : CommonAdapter<InvoiceHistoryItemBean>(context, R.layout.sc_invoice_list_item_history) {

    override fun convert(holder: ViewHolder?, bean: InvoiceHistoryItemBean?, position: Int) {
        bean ?: return
        holder?.let {
            val stateTv = it.getView<TextView>(R.id.tv_invoice_state)
            // invoiceMethod 为 2 时是纸质发票
            setStateView(stateTv, bean.status ?: 0, bean.invoiceMethod == 2)
            it.setText(R.id.tv_invoice_code, bean.invoiceCode)
            // Uses the same invoiceMethod == 2 test as the state label, so the mode text and the
            // state wording agree.
            it.setTextRes(R.id.tv_invoice_type, if (bean.invoiceMethod == 2) R.string.sc_invoice_paper_mode else R.string.sc_invoice_mode)
            it.setText(R.id.tv_invoice_date, TimeUtils.formatTime(bean.createTime ?: 0, DateFormats.dateFormat))
            it.setText(R.id.tv_invoice_name, bean.businessName)
            it.setText(R.id.tv_invoice_money, mContext.getString(R.string.sc_invoice_money_unit, MoneyFormatter.format(bean.amount ?: 0f)))
        }
    }

    /**
     * Chooses text and colour in one when so both vals are assigned on every branch; for example,
     * state 2 with isPaper true shows the return text in the red-dashed colour.
     */
    private fun setStateView(view: TextView, state: Int, isPaper: Boolean) {
        val textId: Int
        val colorId: Int
        when {
            state == invoiceDealingState -> {
                textId = R.string.sc_invoice_state_dealing
                colorId = R.color.sc_invoice_color_finish_state
            }
            state == invoiceFinishState -> {
                textId = if (isPaper) R.string.sc_invoice_state_finish_paper else R.string.sc_invoice_state_finish
                colorId = R.color.sc_invoice_color_finish_state
            }
            state == invoiceCancelState -> {
                textId = if (isPaper) R.string.sc_invoice_state_return else R.string.sc_invoice_state_cancel
                colorId = R.color.sc_invoice_color_red_dashed_state
            }
            state == invoiceRedDashedState -> {
                textId = R.string.sc_invoice_red_dashed
                colorId = R.color.sc_invoice_color_red_dashed_state
            }
            state == invoiceMailedState -> {
                textId = R.string.sc_invoice_state_mailed
                colorId = R.color.sc_invoice_color_finish_state
            }
            else -> {
                textId = R.string.sc_invoice_state_other
                colorId = R.color.sc_invoice_color_finish_state
            }
        }
        view.setText(textId)
        view.setTextColor(mContext.resources.getColor(colorId))
    }

    /**
     * Status codes as compared against InvoiceHistoryItemBean.status; any value outside 1 to 5
     * shows the other-state text.
     */
    companion object {
        /** 待处理  */
        const val invoiceDealingState = 1

        /** 红冲取消  */
        const val invoiceCancelState = 2

        /** 已开票  */
        const val invoiceFinishState = 3

        /** 已红冲  */
        const val invoiceRedDashedState = 4

        /** 已邮寄 */
        const val invoiceMailedState = 5
    }
}
