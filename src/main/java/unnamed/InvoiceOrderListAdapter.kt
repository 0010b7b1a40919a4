/*
 * Binds each charging order offered for invoicing to a list row showing its station, start date,
 * device-id label, an amount breakdown and a selection mark from the bean's isSelected flag.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceOrderBean

class InvoiceOrderListAdapter(context: Context?) : CommonAdapter<InvoiceOrderBean>(context, R.layout.sc_invoice_list_item_invoice_order) {

    override fun convert(holder: ViewHolder, bean: InvoiceOrderBean?, position: Int) {
        bean ?: return
        holder.setText(R.id.invoice_apply_info_community, bean.stationName)
        holder.setText(R.id.invoice_apply_info_time, TimeUtils.formatTime(bean.startTime ?: 0, DateFormats.dateFormat))
        // The device-id format string receives an empty argument here.
        holder.setText(R.id.invoice_apply_info_device_id, mContext.getString(R.string.sc_invoice_device_id, ""))
        // One format string takes three values in order: totalPower, totalElecMoney and
        // totalServiceMoney, each formatted as 0 when null.
        holder.setText(R.id.invoice_order_amount, mContext.getString(
                R.string.sc_invoice_order_amount
                , MoneyFormatter.format(bean.totalPower ?: 0f)
                , MoneyFormatter.format(bean.totalElecMoney ?: 0f)
                , MoneyFormatter.format(bean.totalServiceMoney ?: 0f)))
        holder.setSelected(R.id.invoice_apply_info_select_btn, bean.isSelected)
    }
}
