/*
 * Binds one service message into a row: a type icon, the title with a red dot for unread messages,
 * the formatted creation time and the body text. getTypeIcon maps the type to a drawable and
 * returns 0 when no type matches.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ServiceMessageItemBean
import com.alrebex.sc.ui.view.RedPointTextView

class ServiceMessageAdapter(context: Context) : CommonAdapter<ServiceMessageItemBean>(context, R.layout.sc_message_list_item_service) {
    override fun convert(holder: ViewHolder?, bean: ServiceMessageItemBean?, position: Int) {
        bean?.let {
            val iconResId = getTypeIcon(it.type ?: 0)

            // 0 is the no-match result from getTypeIcon, also reached for a null type; the image
            // is then left as it was.
            if (iconResId != 0) {
                holder?.setImageResource(R.id.iv_service_message_type, iconResId)
            }

            (holder?.getView(R.id.tv_service_message_title) as RedPointTextView?)?.let { view ->
                view.text = it.title
                // The dot is hidden only when readFlag is exactly 1; null or any other value shows
                // it.
                view.showOrHideRedPoint(it.readFlag != 1)
            }

            val formatDate = TimeUtils.formatTime(it.createTime ?: 0.toLong(), DateFormats.dateTimeFormat)
            holder?.setText(R.id.tv_service_message_date, formatDate)
            holder?.setText(R.id.tv_service_message_content, it.content)
        }
    }

    private fun getTypeIcon(type: Int): Int = when (type) {
        1 -> R.drawable.sc_message_icon_charge
        2 -> R.drawable.sc_message_icon_exchange
        3, 7 -> R.drawable.sc_message_icon_coupon
        4 -> R.drawable.sc_message_icon_account
        5 -> R.drawable.sc_message_icon_feedback
        6 -> R.drawable.sc_message_icon_invoice
        else -> 0
    }
}
