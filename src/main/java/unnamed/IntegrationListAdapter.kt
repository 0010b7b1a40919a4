/*
 * Binds one points record into a row: its description, its creation time formatted as date and
 * time, and an amount whose template depends on the record type.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.IntegrationItemBean

class IntegrationListAdapter(context: Context) : CommonAdapter<IntegrationItemBean>(context, R.layout.sc_message_list_item_integration) {
    override fun convert(holder: ViewHolder?, bean: IntegrationItemBean?, position: Int) {
        bean?.let {
            holder?.setText(R.id.tv_integration_consume_type, it.typeDesc ?: "")
            val formatDate = TimeUtils.formatTime(it.createTime ?: 0.toLong(), DateFormats.dateTimeFormat)
            holder?.setText(R.id.tv_integration_consume_date, formatDate)
            // Type 1 uses the add template and type 2 the subtraction template, both with the
            // formatted point value and null read as 0; other types show an empty string.
            val showString = when(it.type){
                1 -> mContext.getString(R.string.sc_message_integration_add,MoneyFormatter.format((it.point ?: 0.0f)))
                2 ->  mContext.getString(R.string.sc_message_integration_subtraction,MoneyFormatter.format(it.point ?: 0.0f))
                else -> ""
            }
            holder?.setText(R.id.tv_integration_count, showString)
        }
    }
}
