/*
 * Binds charge-card templates as image cards showing the card name, face value and selling price.
 * Margins follow the same position rule as the amount-tier list. Tapping the image passes the
 * card, serialized to JSON, to the money provider's card-purchase flow.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ChargeCardBean
import com.google.gson.Gson

class SpecialOfferCardAdapter (context: Context) : CommonAdapter<ChargeCardBean>(context, R.layout.sc_message_offer_card_item) {

    override fun convert(holder: ViewHolder?, t: ChargeCardBean?, position: Int) {

        if (holder != null) {
            val convertView = holder.convertView
            if (convertView != null && convertView.layoutParams is RecyclerView.LayoutParams) {
                val layoutParams = convertView.layoutParams as RecyclerView.LayoutParams
                if (position == 0) {
                    layoutParams.leftMargin = convertView.context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
                } else {
                    layoutParams.leftMargin = convertView.context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_10dp)
                }
                if (position == itemCount - 1) {
                    layoutParams.rightMargin = convertView.context.resources.getDimensionPixelSize(R.dimen.sc_ui_dimen_12dp)
                } else {
                    layoutParams.rightMargin = 0
                }
            }
        }

        if (holder != null) {
            val imageView = holder.getView<ImageView>(R.id.sc_message_offer_313x176_iv)
            ImageLoader.loadImage(mContext, imageView, t?.cardImageUrl)
            holder.setText(R.id.tv_card_name, t?.templateName?:"")
            // A missing face value or price falls back to 0.0f, which is shown as "0".
            holder.setText(R.id.tv_card_face_price, mContext.getString(R.string.sc_message_charge_card_price, getFaceValueStr(t?.faceValue?: 0.0f)))
            holder.setText(R.id.tv_card_price, mContext.getString(R.string.sc_message_charge_only_value, getFaceValueStr(t?.price?: 0.0f)))
        }

        if (holder != null) {
            val imageView = holder.getView<ImageView>(R.id.sc_message_offer_313x176_iv)
            // The image is looked up again from the holder; with no money provider registered, the
            // tap does nothing.
            imageView?.setOnClickListener {
                val json = Gson().toJson(t)
                ProviderManager.getInstance().moneyProvider?.startBuyElectricityCard(mContext, json)
            }
        }
    }

    /**
     * Whole values print without decimals and fractional ones go through MoneyFormatter: 50.0f
     * gives v = 50 and a difference of 0, so "50"; 49.9f gives v = 49 and a difference of 0.9, so
     * it is formatted.
     */
    private fun getFaceValueStr(value: Float): String {
        val v: Int = value.toInt()
        // toInt truncates toward zero, so -2.5f gives v = -2 and a nonzero difference of -0.5,
        // which is also formatted.
        return if (value - v != 0.0f) {
            MoneyFormatter.format(value)
        } else {
            v.toString()
        }
    }
}
