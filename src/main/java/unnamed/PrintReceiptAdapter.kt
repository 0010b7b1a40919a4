/*
 * Shows printers as rows with a status icon, brand ID, status text and location, and checks the
 * row whose index equals selectPosition.
 */
package unnamed

import android.content.Context
import android.widget.CheckedTextView
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.PrinterItemBean

class PrintReceiptAdapter(context: Context) : CommonAdapter<PrinterItemBean>(context, R.layout.sc_charge_list_item_print_receipt) {

    /**
     * Null leaves every row unchecked.
     */
    var selectPosition: Int? = null

    override fun convert(holder: ViewHolder?, bean: PrinterItemBean?, i: Int) {
        if (bean != null) {
            holder?.setImageResource(R.id.iv_print_receipt_status, getStatusId(bean.status))
            holder?.setText(R.id.tv_print_receipt_id, bean.brandID ?: "")
            holder?.setText(R.id.tv_print_receipt_status, mContext.getString(R.string.sc_charge_print_receipt_status, bean.statusDesc ?: ""))
            holder?.setText(R.id.tv_print_receipt_location, mContext.getString(R.string.sc_charge_print_receipt_location, bean.location ?: ""))
        }
        // This runs even when bean is null; with selectPosition 2, only index 2 is checked, and a
        // null selectPosition yields false for every row.
        val ctv = holder?.getView(R.id.ctv_print_receipt_check) as CheckedTextView?
        ctv?.isChecked = selectPosition?.let { it == i } == true
    }

    private fun getStatusId(status: Int?): Int {
        // Statuses 2 and 3 get their own icons, while null and any other value fall back to the
        // offline icon.
        return when (status) {
            2 -> R.drawable.sc_charge_icon_print_receipt_online_status
            3 -> R.drawable.sc_charge_icon_print_receipt_broke_status
            else -> R.drawable.sc_charge_icon_pile_detail_offline_status
        }
    }
}
