/*
 * Contract for the order comment page. The presenter takes the score, the text and any picked
 * image files, then reports success or an error code and message.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.ui.mvp.BasePresenter
import java.io.File

interface OrderCommentEditContract {

    interface View : IBaseView {
        fun onSubmitSuccess()
        /**
         * Called for a failed image upload as well as a failed submit.
         */
        fun onSubmitError(code: Int?, message: String?)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * 有图片时先上传图片，再带着图片地址提交评价。
         * @param score 整星数（"0".."5"）
         */
        abstract fun submitComment(context: Context, chargeOrderId: String, startChargeSeq: String,
                                   score: String, content: String, files: List<File>)
    }
}
