/*
 * Binds each invoice head row and forwards clicks on the default marker and the edit button to the
 * listener, which decides what each click does. The checked state comes from each bean's isDefault
 * flag until updateItem records a default uuid. After that, only the row with that uuid is
 * checked.
 */
package unnamed

import android.content.Context
import android.widget.CheckedTextView
import com.alrebex.sc.invoice.R
import com.alrebex.sc.invoice.bean.InvoiceHeaderBean

/**
 * 发票抬头列表：名称、税号、默认标记（点击设为默认）和编辑入口。
 */
class InvoiceHeadSuperviseAdapter(context: Context, private val listener: OnInvoiceHeadClickListener?) :
    CommonAdapter<InvoiceHeaderBean>(context, R.layout.sc_invoice_list_item_head) {

    /**
     * 设为默认后的抬头；为空时按列表数据的 isDefault 显示
     */
    private var defaultUuid: String? = null

    override fun convert(holder: ViewHolder, bean: InvoiceHeaderBean?, position: Int) {
        bean ?: return
        holder.setText(R.id.tv_head_name, bean.businessName)
        holder.setText(R.id.tv_head_no, bean.businessNo)
        holder.setTextRes(R.id.tv_head_default, R.string.sc_invoice_set_default)
        // With defaultUuid "b", row "a" shows unchecked and row "b" checked, whatever their
        // isDefault says. With defaultUuid null, a row is checked only when isDefault is 1.
        holder.getView<CheckedTextView>(R.id.tv_head_default).isChecked =
            if (defaultUuid == null) bean.isDefault == 1 else defaultUuid == bean.uuid
        // holder.adapterPosition is read when the click happens, so the listener gets the row's
        // current position rather than the one it was bound at.
        holder.setOnClickListener(R.id.tv_head_default) { listener?.onClickSelect(bean, holder.adapterPosition) }
        holder.setOnClickListener(R.id.tv_head_edit) { listener?.onClickEdit(bean, holder.adapterPosition) }
    }

    /**
     * 该抬头已设为默认
     */
    fun updateItem(itemBean: InvoiceHeaderBean?, position: Int) {
        // A null item or uuid switches back to the isDefault flags. Every row is redrawn because
        // the previously checked row must lose its check too.
        defaultUuid = itemBean?.uuid
        notifyDataSetChanged()
    }

    interface OnInvoiceHeadClickListener {
        fun onClickSelect(itemBean: InvoiceHeaderBean, position: Int)

        fun onClickEdit(itemBean: InvoiceHeaderBean, position: Int)
    }
}
