/*
 * Binds charge station user comments into card rows. Each row shows the name, text, rating, time,
 * a photo grid, an optional official reply and a like button. Photo taps from the grid come back
 * through onSelect and go on to listener. Like taps are forwarded to onGuideLikeListener together
 * with the row position and the comment uuid. Every view is set or hidden on each bind, so a
 * recycled row never keeps state from a previous comment.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.stationmap.R
import com.alrebex.sc.stationmap.bean.OrderCommentItemBean
import com.alrebex.sc.stationmap.view.ChargeStationGuideView
import com.alrebex.sc.ui.view.NineGridlayout

class StationCommentListAdapter(context: Context) : ScCardAdapter<OrderCommentItemBean?>(context,
    R.layout.sc_station_list_item_comment), NineGridlayout.OnSelectImageListener {
    var listener: OnPreviewListener? = null
    override fun convert(holder: ViewHolder?, bean: OrderCommentItemBean?, position: Int) {
        // Margins are applied before the null check, so even a null bean gets the first/last card
        // spacing.
        applyCardMargin(holder?.convertView, position == 0, position == itemCount - 1)
        if (bean == null) {
            return
        }
        // A null phone is shown as an empty name instead of leaving the previous row's text.
        holder?.setText(R.id.tv_comment_name, bean.phone?:"")
        val tvContent = holder?.getView<TextView>(R.id.tv_comment_content)
        if (TextUtils.isEmpty(bean.content)) {
            tvContent?.visibility = View.GONE
        } else {
            tvContent?.text = bean.content
            tvContent?.visibility = View.VISIBLE
        }
        val tvRank = holder?.getView<TextView>(R.id.tv_comment_rank)
        if (bean.isTopComments == 0) {
            tvRank?.visibility = View.VISIBLE
        } else {
            tvRank?.visibility = View.GONE
        }
        val ratingBar = holder?.getView<RatingBar>(R.id.rb_comment_score)
        // Five stars are fixed. A null score shows as 0 stars.
        ratingBar?.numStars = 5
        ratingBar?.rating = (bean.score ?: 0).toFloat()
        // A null createTime is formatted as 0L rather than skipped.
        val time = TimeUtils.formatTime(bean.createTime?:0L, DateFormats.dateTimeFormat)
        holder?.setText(R.id.tv_comment_time, time)
        val ninePictureLayout = holder?.getView<NineGridlayout>(R.id.iv_comment_more_image)
        // Routes image taps from the grid to onSelect, which forwards them to listener.
        ninePictureLayout?.listener = this
        if (bean.images.isNullOrEmpty()) {
            ninePictureLayout?.visibility = View.GONE
        } else {
            ninePictureLayout?.visibility = View.VISIBLE
            ninePictureLayout?.setImagesData(bean.images)
        }
        //运营商回访
        if (bean.officialComments != null) {
            val officialContent = holder?.getView<TextView>(R.id.tv_comment_official_content)
            val officialReplyTitle = mContext.getString(R.string.sc_station_official_reply)
            val replyContent = officialReplyTitle + bean.officialComments
            val replyContentSpannableString = SpannableString(replyContent)
            // Only the title prefix is colored. With a 4-character title, the span covers
            // characters 0 to 4 and the reply text keeps its default color.
            replyContentSpannableString.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.sc_station_comment_color_submit)),
                    0, officialReplyTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            officialContent?.text = replyContentSpannableString
            officialContent?.visibility = View.VISIBLE
            val officialDiviver = holder?.getView<TextView>(R.id.tv_comment_official_divider)
            officialDiviver?.visibility = View.VISIBLE

        }
        // This also catches a non-null but empty reply shown by the block above, and hides both
        // views. It also resets them on recycled rows when the comment has no reply.
        if (bean.officialComments.isNullOrEmpty()) {
            holder?.setVisible(R.id.tv_comment_official_content,false)
            holder?.setVisible(R.id.tv_comment_official_divider,false)
        }

        //点赞
        updateLikedView(holder?.getView(R.id.tv_comment_like), bean.likeUp, bean.liked, position, bean.uuid)
    }

    var onGuideLikeListener: ChargeStationGuideView.OnGuideLikeListener?=null

    /**
     * Picks the liked or unliked icon and shows the like count, with null treated as 0. It also
     * sets a click listener that reports the position and uuid captured at bind time.
     */
    private fun updateLikedView(likeView: TextView?, liketotal: Int?, liked: Boolean?, position: Int, uuid:String?) {
        if (likeView == null) {
            return
        }
        val drawable: Drawable?
        if (liked == true) {
            drawable = likeView.context.getDrawable(R.drawable.sc_station_icon_guide_liked)
        } else {
            drawable = likeView.context.getDrawable(R.drawable.sc_station_icon_guide_like)
        }
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            likeView.setCompoundDrawables(drawable, null, null, null)
        }
        likeView.text = (liketotal?:0).toString()
        // A new listener is set on each bind, so a recycled view reports the item it currently
        // shows.
        likeView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onGuideLikeListener?.onGuideLike(position, uuid)
            }
        })
    }

    override fun onSelect(list: ArrayList<String>?, position: Int) {
        listener?.onPreviewPhoto(list, position)
    }

    override fun getMarginHorizontal(): Int {
        // Converts 6dp to pixels for the card's horizontal margin.
        return DensityUtils.dp2px(mContext, 6f)
    }

    /**
     * Always returns false.
     */
    fun isPressStatus(): Boolean {
        return false
    }

}
