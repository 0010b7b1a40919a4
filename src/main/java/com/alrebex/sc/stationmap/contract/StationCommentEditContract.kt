/*
 * Comment editor MVP pair. loadCommentTags feeds the tag choices, and submit later sends the
 * score, tags, text and image files.
 */
package com.alrebex.sc.stationmap.contract

import android.content.Context
import android.util.SparseIntArray
import com.alrebex.sc.stationmap.bean.CommentTagListBean
import com.alrebex.sc.ui.mvp.BasePresenter
import unnamed.IBaseView
import java.io.File

interface StationCommentEditContract {

    /**
     * Every outcome arrives as a success or error callback, with nullable Int error codes.
     */
    interface View : IBaseView {
        fun onGetCommentTagSuccess(bean: CommentTagListBean?)
        fun onGetCommentTagError(code: Int?, message: String?)
        fun onSubmitSuccess()
        fun onSubmitError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Answers through onGetCommentTagSuccess or onGetCommentTagError.
         */
        abstract fun loadCommentTags()

        /**
         * score 为星级；tags 为选中的标签；files 为评价图片（最多 6 张）
         */
        abstract fun submit(
            context: Context, stationUuid: String?, score: String,
            tags: SparseIntArray?, content: String, files: List<File>
        )
    }
}
