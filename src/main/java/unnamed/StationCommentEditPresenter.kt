/*
 * Drives the station comment form: loadCommentTags fetches tag choices, and submit shows loading,
 * uploads any photos, then posts the comment with the returned URLs. Every outcome of submit hides
 * loading again, whether the upload fails or the post succeeds or fails.
 */
package unnamed

import android.content.Context
import android.util.SparseIntArray
import com.alrebex.sc.stationmap.bean.CommentTagListBean
import com.alrebex.sc.stationmap.contract.StationCommentEditContract
import java.io.File

/**
 * 写站点评价：标签；提交时先传图片（api/feedback/batchUploadImage），再带图片地址提交
 */
class StationCommentEditPresenter : StationCommentEditContract.Presenter() {

    override fun loadCommentTags() {
        NearStationManager.getCommentTag(object : HttpCallback<CommentTagListBean>() {
            override fun onError(code: Int?, message: String?) {
                mView?.onGetCommentTagError(code, message)
            }

            override fun onSuccess(t: CommentTagListBean?) {
                mView?.onGetCommentTagSuccess(t)
            }
        })
    }

    override fun submit(
        context: Context, stationUuid: String?, score: String,
        tags: SparseIntArray?, content: String, files: List<File>
    ) {
        mView?.showLoading()
        // Without photos, the upload is skipped and the comment is posted with null URLs.
        if (files.isEmpty()) {
            submitComment(stationUuid, score, tags, content, null)
            return
        }
        // Only errors are re-posted to the main thread; success calls submitComment on whatever
        // thread the callback uses.
        NearStationManager.batchUploadImage(context, files, object : HttpCallback<List<String>>() {
            override fun onError(code: Int?, message: String?) {
                // 压缩失败在后台线程回调
                AppExecutors.getInstance().runOnMainThread {
                    mView?.hideLoading()
                    mView?.onSubmitError(code, message)
                }
            }

            override fun onSuccess(t: List<String>?) {
                // The URL list goes to the post as received, possibly null.
                submitComment(stationUuid, score, tags, content, t)
            }
        })
    }

    private fun submitComment(stationUuid: String?, score: String, tags: SparseIntArray?, content: String, urls: List<String>?) {
        // A null tag array is sent as an empty SparseIntArray, so the post never receives null
        // tags.
        NearStationManager.submitComment(stationUuid, score, tags ?: SparseIntArray(), content, urls, object : HttpCallback<String>() {
            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.onSubmitError(code, message)
            }

            override fun onSuccess(t: String?) {
                mView?.hideLoading()
                mView?.onSubmitSuccess()
            }
        })
    }
}
