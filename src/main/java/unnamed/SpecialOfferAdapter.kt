/*
 * Binds special-offer items to cards showing a title, a start-end date range, a rounded cover
 * image and an ended label. The image size is computed once at construction from the screen width
 * and then applied to every bound image. Each bind also resets the row's margins by its position,
 * so the first and last rows get wider outer gaps.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.SpecialOfferBean

class SpecialOfferAdapter(context: Context) : CommonAdapter<SpecialOfferBean>(context, R.layout.sc_message_list_item_special_offer) {
    companion object {
        /**
         * Reference artwork size; only the ratio of the two is used, to scale image height from
         * the available width.
         */
        private const val DEFAULT_WIDTH = 686
        private const val DEFAULT_HEIGHT = 300
    }


    private var imgWidth = 0
    private var imgHeight = 0

    init {
        //根据屏幕宽度获取图片宽高
        val screenWidth = DensityUtils.getScreenWidth(context)
        imgWidth = screenWidth - (DensityUtils.dp2px(context, 12f) * 2)
        // Multiplying before dividing keeps precision under integer math: a width of 1000 px gives
        // 1000 * 300 / 686 = 437.
        imgHeight = imgWidth * DEFAULT_HEIGHT / DEFAULT_WIDTH
    }

    override fun convert(holder: ViewHolder?, t: SpecialOfferBean?, position: Int) {

        setConvertViewParams(holder?.convertView, position == 0, position == (itemCount - 1))

        t?.let { it ->
            holder?.setText(R.id.tv_special_offer_title, it.title)
            //时间
            val startTimeStr = TimeUtils.formatTime(it.timeStart ?: 0L, DateFormats.dateFormat)
            val endTimeStr = TimeUtils.formatTime(it.timeEnd ?: 0L, DateFormats.dateFormat)
            holder?.setText(R.id.tv_special_offer_time, "$startTimeStr-$endTimeStr")

            ImageLoader.loadCornerImage(mContext, holder?.getView<ImageView>(R.id.iv_special_offer_img), it.activeImgUrl, 6)

            val imageView = holder?.getView<ImageView>(R.id.iv_special_offer_img)

            if (imageView != null) {
                // Edits the existing params in place; the cast requires the image's parent to be a
                // LinearLayout.
                val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = imgWidth
                layoutParams.height = imgHeight
            }

            // Status 2 hides the ended label; every other status, null included, shows it.
            if (it.status == 2) {
                holder?.setVisible(R.id.tv_special_offer_over, false)
            } else {
                holder?.setVisible(R.id.tv_special_offer_over, true)
            }

        }
    }

    private fun setConvertViewParams(view: View?, isTop: Boolean, isBottom: Boolean){
        if (view == null){
            return
        }

        // Inner rows use 5dp on each side, so neighbours sit 10dp apart, while the list's outer
        // edges get 12dp.
        val topMargin = if (isTop) DensityUtils.dp2px(mContext, 12f) else DensityUtils.dp2px(mContext, 5f)
        val bottomMargin = if (isBottom) DensityUtils.dp2px(mContext, 12f) else DensityUtils.dp2px(mContext, 5f)

        val lp = view.layoutParams as RecyclerView.LayoutParams

        lp.setMargins(DensityUtils.dp2px(mContext, 12f), topMargin, DensityUtils.dp2px(mContext, 12f), bottomMargin)
        view.layoutParams = lp
    }

}
