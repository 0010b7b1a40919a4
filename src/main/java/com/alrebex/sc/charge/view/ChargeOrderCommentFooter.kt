/*
 * Shows a charge order's comment as a footer: the layout is inflated into this view when it is
 * built, and refreshData then fills in a star rating, the comment text, a score description, and a
 * grid of comment images from one order detail bean. Child views are found through a lazily
 * created id-to-view map, so repeated refreshes skip findViewById until clearViewCache empties it.
 * Taps on grid images come back through onSelect and go on to the listener.
 */
package com.alrebex.sc.charge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.sc.charge.R
import com.alrebex.sc.charge.bean.ChargeOrderDetailBean
import com.alrebex.sc.photoviewer.OnPreviewListener
import com.alrebex.sc.ui.view.NineGridlayout
import unnamed.DensityUtils
import java.util.HashMap

/**
 *  描述：订单详情评论尾部布局
 *
 */
class ChargeOrderCommentFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), NineGridlayout.OnSelectImageListener {
    /**
     * Receives image preview requests. While it is null, image taps do nothing.
     */
    var listener: OnPreviewListener? = null

    init {
        initViews(context);
    }

    private fun initViews(context: Context?) {
        // Attaching to this view makes the layout's children direct descendants, which is what
        // findViewById in getCachedView searches.
        LayoutInflater.from(context)?.inflate(R.layout.sc_charge_order_comment_footer, this, true)
    }

    /**
     * 刷新数据
     */
    fun refreshData(bean: ChargeOrderDetailBean?) {

        // A null bean returns at once and leaves every view showing its earlier data.
        bean?.run {
            getCachedView(R.id.footer_comment_score)?.let {
                // A missing score shows five stars. Null matches no branch of the when below, so
                // the description keeps its previous text.
                if (commentScore == null) {
                    (it as AppCompatRatingBar).rating = 5f
                } else (it as AppCompatRatingBar).rating = commentScore!!.toFloat()
            }

            getCachedView(R.id.footer_comment_edit)?.let {
                (it as AppCompatTextView).text = (if (commentContent.isNullOrEmpty()) "" else commentContent)
            }
            // Only 1 to 5 pick a string; 0 clears the text, and any other value, such as 7, leaves
            // it unchanged.
            when (commentScore) {
                0 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = ""
                    }
                }
                1 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = context.getString(R.string.sc_charge_commnet_one_start)
                    }
                }

                2 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = context.getString(R.string.sc_charge_commnet_two_start)
                    }
                }

                3 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = context.getString(R.string.sc_charge_commnet_three_start)
                    }
                }

                4 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = context.getString(R.string.sc_charge_commnet_four_start)
                    }
                }

                5 -> {
                    getCachedView(R.id.footer_comment_desc)?.let {
                        (it as AppCompatTextView).text = context.getString(R.string.sc_charge_commnet_five_start)
                    }
                }

            }

            // A null or empty image list hides the whole image row.
            if (commentImages.isNullOrEmpty()) {
                getCachedView(R.id.ll_comment_image)?.let {
                    (it as LinearLayout).visibility = View.GONE
                }
            } else {
                getCachedView(R.id.ll_comment_image)?.let {
                    (it as LinearLayout).visibility = View.VISIBLE
                }
                // The gap is given in dp and turned into pixels, e.g. 12dp becomes 36px at density
                // 3.
                getCachedView(R.id.iv_comment_more_image)?.let {
                    (it as NineGridlayout).setGap(DensityUtils.dp2px(context, 12.0f))
                }
                getCachedView(R.id.iv_comment_more_image)?.let {
                    (it as NineGridlayout).setImagesData(commentImages)
                }
                // Registering this footer routes image taps into onSelect.
                getCachedView(R.id.iv_comment_more_image)?.let {
                    (it as NineGridlayout).listener = this@ChargeOrderCommentFooter
                }
            }
        }


    }

    /**
     * Passes the image list and tapped index on unchanged.
     */
    override fun onSelect(list: java.util.ArrayList<String>?, position: Int) {
        listener?.onPreviewPhoto(list, position)

    }

    /**
     * Created on first lookup. Keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    //获取业务组件的view,模仿Activity中的findViewById
    private fun getCachedView(viewId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var itemView = viewCache?.get(viewId)
        // A missing view is stored as null, so the next call for that id searches again.
        if (itemView == null) {
            itemView = findViewById(viewId)
            viewCache?.put(viewId, itemView)
        }
        return itemView
    }

    /**
     * 清空view缓存
     */
    fun clearViewCache() {
        // Clearing keeps the map, so later lookups refill it through findViewById.
        if (null != viewCache) {
            viewCache?.clear()
        }
    }
}
