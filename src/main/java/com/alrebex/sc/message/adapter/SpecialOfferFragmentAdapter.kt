/*
 * Lays out the offer centre as rows of ActivityBean. The banner delegate owns position 0 and the
 * activity delegate every later position, whatever item sits there. Banners and the noMore flag
 * are adapter state, and each change calls notifyDataSetChanged so that all rows rebind. Each
 * activity row builds its own horizontal list of cards or amount gears on every bind.
 */
package com.alrebex.sc.message.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.imageloader.ImageLoader
import com.alrebex.sc.message.R
import com.alrebex.sc.message.bean.ActivityBean
import com.alrebex.sc.message.bean.BannerBean
import unnamed.BubbleActionHandler
import unnamed.ItemViewDelegate
import unnamed.MultiItemTypeAdapter
import unnamed.SpecialOfferAmountGearAdapter
import unnamed.SpecialOfferCardAdapter
import unnamed.ViewHolder

/**
 * 特惠中心列表：第一行是横幅，其后每个活动一行（电卡或充值档位横向排列）；
 * 没有更多时最后一行下方显示提示。
 */
class SpecialOfferFragmentAdapter(context: Context) : MultiItemTypeAdapter<ActivityBean>(context) {

    private val banners = mutableListOf<BannerBean>()
    private var noMore = false

    init {
        addItemViewDelegate(BannerDelegate())
        addItemViewDelegate(ActivityDelegate())
    }

    fun setBanners(list: MutableList<BannerBean>?) {
        banners.clear()
        // Sorts by ascending priority with null as 0, so [3, null, 1] becomes null, 1, 3. sortedBy
        // is stable, so equal priorities keep their order. A null list just clears.
        list?.let { banners.addAll(it.sortedBy { banner -> banner.priority ?: 0 }) }
        notifyDataSetChanged()
    }

    fun clearBanners() {
        banners.clear()
        // Resets the footer too, so a refresh starts without the no-more hint.
        noMore = false
        notifyDataSetChanged()
    }

    fun setActivities(list: List<ActivityBean>) {
        setData(list)
    }

    fun showNoMore() {
        noMore = true
        notifyDataSetChanged()
    }

    private inner class BannerDelegate : ItemViewDelegate<ActivityBean> {
        override fun getItemViewLayoutId(): Int = R.layout.sc_message_offer_banner_item

        /**
         * Position alone decides, so row 0 is always the banner row regardless of its item.
         */
        override fun isForViewType(item: ActivityBean?, position: Int): Boolean = position == 0

        override fun convert(holder: ViewHolder, t: ActivityBean?, position: Int) {
            // Only the first banner with a non-empty imageUrl is shown. With none, the image is
            // hidden and no click is set.
            val banner = banners.firstOrNull { !it.imageUrl.isNullOrEmpty() }
            holder.setVisible(R.id.iv_offer_banner, banner != null)
            banner ?: return
            ImageLoader.loadImage(mContext, holder.getView(R.id.iv_offer_banner) as ImageView, banner.imageUrl,
                R.drawable.sc_message_offer_img_default)
            holder.setOnClickListener(R.id.iv_offer_banner) {
                // A tap on a banner without a linkUrl does nothing.
                if (!banner.linkUrl.isNullOrEmpty()) BubbleActionHandler.openUrl(mContext, banner.linkUrl!!)
            }
        }
    }

    private inner class ActivityDelegate : ItemViewDelegate<ActivityBean> {
        override fun getItemViewLayoutId(): Int = R.layout.sc_message_offer_activity_item

        override fun isForViewType(item: ActivityBean?, position: Int): Boolean = position > 0

        override fun convert(holder: ViewHolder, t: ActivityBean?, position: Int) {
            holder.setText(R.id.tv_offer_activity_name, t?.activityName ?: "")
            val list = holder.getView<RecyclerView>(R.id.rv_offer_activity)
            // A new layout manager and adapter are made on each bind, so a recycled row never
            // keeps a previous activity's items.
            list.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val cards = t?.chargeCards
            // Non-empty chargeCards take precedence. Otherwise the gear adapter is used, even when
            // amountGears is null.
            list.adapter = if (!cards.isNullOrEmpty()) {
                SpecialOfferCardAdapter(mContext).also { it.setData(cards) }
            } else {
                SpecialOfferAmountGearAdapter(mContext).also { it.setData(t?.amountGears) }
            }
            // The hint shows only on the last row and only after showNoMore. With just the banner
            // row it never shows.
            holder.setVisible(R.id.tv_special_offer_no_more, noMore && position == itemCount - 1)
        }
    }
}
