/*
 * Binds recharge amount tiers in a row of image cards, each showing the amount and remark over a
 * gift image. Tapping the image hands the tier, serialized to JSON, to the money provider's
 * recharge flow.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.AmountGear
import com.google.gson.Gson

class SpecialOfferAmountGearAdapter (context: Context) : CommonAdapter<AmountGear>(context, R.layout.sc_message_offer_amount_gear_item) {

    override fun convert(holder: ViewHolder?, t: AmountGear?, position: Int) {

        if (holder != null) {
            val convertView = holder.convertView
            // Margins are set only when the row's params are RecyclerView params; otherwise they
            // are left untouched.
            if (convertView != null && convertView.layoutParams is RecyclerView.LayoutParams) {
                val layoutParams = convertView.layoutParams as RecyclerView.LayoutParams
                // The first item gets 12dp on the left and the others 10dp, so neighbours are 10dp
                // apart; only the last gets a 12dp right edge, and a single item gets both.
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
            ImageLoader.loadImage(mContext, imageView, t?.giftMoneyImageUrl, R.drawable.sc_message_offer_img_default)
            holder.setText(R.id.tv_gear_money, t?.rechargeAmount?:"")
            holder.setText(R.id.tv_gear_remark, t?.remark?:"")
            imageView?.setOnClickListener(View.OnClickListener {
                val json = Gson().toJson(t)
                // If no money provider is registered, the tap does nothing.
                ProviderManager.getInstance().moneyProvider?.startRecharge4Present(mContext, json)
            })
        }

    }
}
