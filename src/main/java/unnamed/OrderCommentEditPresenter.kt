/*
 * Submits an order comment in one or two steps. When there are files, they are uploaded first and
 * the returned image addresses are passed to `commit`. Otherwise `commit` runs at once. Loading is
 * shown once at the start and hidden by whichever step ends the flow.
 */
package unnamed

import android.content.Context
import java.io.File

class OrderCommentEditPresenter : OrderCommentEditContract.Presenter() {

    override fun submitComment(context: Context, chargeOrderId: String, startChargeSeq: String,
                               score: String, content: String, files: List<File>) {
        mView?.showLoading()
        // With no files, the upload is skipped and `images` goes as null, not as an empty list.
        if (files.isEmpty()) {
            commit(chargeOrderId, startChargeSeq, score, content, null)
            return
        }
        ChargeApi.batchUploadImages(context, files, object : HttpCallback<List<String?>?>() {
            override fun onSuccess(t: List<String?>?) {
                // The address list is passed on as it came, including null entries or a null list.
                commit(chargeOrderId, startChargeSeq, score, content, t)
            }

            // A failed upload ends the flow; no comment is sent.
            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.onSubmitError(code, message)
            }
        })
    }

    private fun commit(chargeOrderId: String, startChargeSeq: String, score: String, content: String, images: List<String?>?) {
        ChargeApi.submitComment(chargeOrderId, startChargeSeq, score, content, images, object : HttpCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.hideLoading()
                mView?.onSubmitSuccess()
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.onSubmitError(code, message)
            }
        })
    }
}
