/*
 * Binds each card order offered for invoicing to a list row showing its station, start date, total
 * amount and a selection mark from the bean's isSelected flag; a null start time or total money is
 * formatted as 0.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceOrderBean

class InvoiceList4CardAdapter(context: Context) : CommonAdapter<InvoiceOrderBean>(context, R.layout.sc_invoice_list_item_card_order) {

    override fun convert(holder: ViewHolder?, bean: InvoiceOrderBean?, position: Int) {
        bean ?: return
        holder?.setText(R.id.invoice_apply_info_community, bean.stationName)
        holder?.setText(R.id.invoice_apply_info_time, TimeUtils.formatTime(bean.startTime ?: 0, DateFormats.dateFormat))
        holder?.setText(R.id.invoice_apply_info_amount, mContext.getString(R.string.sc_invoice_money_unit, MoneyFormatter.format(bean.totalMoney ?: 0f)))
        holder?.setSelected(R.id.invoice_apply_info_select_btn, bean.isSelected)
    }
}
