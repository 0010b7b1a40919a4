/*
 * Defines the MVP pair for three steps. An authorization code becomes an openid, the token and
 * openid give the user info, and a nickname and app openid are then bound under a uuid. Both fetch
 * steps share one failure callback.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter

/**
 * 提现信息：经微信授权取 openid 与昵称并绑定为提现微信。
 */
interface BindingInfoContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getWxOpenId(code: String)

        abstract fun getWxUserInfo(token: String, openId: String)

        abstract fun bindOrUpdateWx(uuid: String, nickname: String, appOpenId: String)
    }

    interface View : IBaseView {
        fun getWxOpenIdSuccess(data: String)

        fun getWxUserInfoSuccess(data: String, openId: String)

        fun getWxDataFail(code: Int?, message: String?)

        fun bindOrUpdateWxSuccess(nickname: String, wxUuid: String)

        fun bindOrUpdateWxFail(code: Int?, message: String?)
    }
}
