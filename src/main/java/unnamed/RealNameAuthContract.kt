/*
 * Contract for the withdrawal identity check. Success returns the submitted name and the
 * withdrawal user's uuid.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提现实名认证：姓名与身份证号。
 */
interface RealNameAuthContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun submit(uuid: String, name: String, idenNum: String)
    }

    interface View : IBaseView {
        fun submitSuccess(name: String, uuid: String)

        fun submitFail(code: Int?, message: String?)
    }
}
