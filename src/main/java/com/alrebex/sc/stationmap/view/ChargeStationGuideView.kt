/*
 * Holds only the like callback shared by the station detail page and the comment list.
 */
package com.alrebex.sc.stationmap.view

/**
 * 站点的指南与评论：点赞回调（详情页、评论列表由它接收点赞）
 */
class ChargeStationGuideView {

    interface OnGuideLikeListener {
        /**
         * position 为列表中的位置，commentOrGuideUuid 为被点赞的评论或指南
         */
        fun onGuideLike(position: Int, commentOrGuideUuid: String?)
    }
}
