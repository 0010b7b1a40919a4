/*
 * Links a WeChat account in three requests: it exchanges an auth code for an open id, fetches the
 * user's info with a token and open id, then binds or updates the account on the server. Each
 * request shows the view's loading state, and its callback hides that state and reports success or
 * failure. Callbacks deliver results only while a view is attached. When it is not, the result is
 * dropped and loading is never hidden. Values captured when a request is made, such as the open id
 * or nickname, travel inside the callback so they can be returned with the response.
 */
package unnamed

import com.alrebex.sc.ui.mvp.BasePresenter
import org.json.JSONObject

class BindingInfoPresenter : BindingInfoContract.Presenter() {

    override fun getWxOpenId(code: String) {
        getMView()?.showLoading()

        MoneyApi.getWxOpenId(code, GetWxOpenIdCallback())
    }

    override fun getWxUserInfo(token: String, openId: String) {
        getMView()?.showLoading()

        // The open id is held by the callback because the response body is passed to the view only
        // as a raw string, and the view also needs the id.
        MoneyApi.getWxUserInfo(token, openId, GetWxUserInfoCallback(openId))
    }

    override fun bindOrUpdateWx(uuid: String, nickname: String, appOpenId: String) {
        getMView()?.showLoading()

        MoneyApi.bindOrUpdateWx(uuid, nickname, appOpenId,
            BindOrUpdateWxCallback(nickname))
    }

    /**
     * Declared inner so it can reach the presenter's getMView.
     */
    private inner class GetWxOpenIdCallback : BasePresenter<BindingInfoContract.View>.HttpCallback<String>() {

        override fun onError(code: Int?, message: String?) {
            getMView()?.let {
                it.hideLoading()
                it.getWxDataFail(code, message)
            }
        }

        override fun onSuccess(data: String?) {
            getMView()?.let {
                it.hideLoading()
                // A null body becomes an empty string, so the view always receives a non-null
                // value.
                it.getWxOpenIdSuccess(data ?: "")
            }
        }
    }

    private inner class GetWxUserInfoCallback(private val openId: String)
        : BasePresenter<BindingInfoContract.View>.HttpCallback<String>() {

        override fun onError(code: Int?, message: String?) {
            getMView()?.let {
                it.hideLoading()
                it.getWxDataFail(code, message)
            }
        }

        override fun onSuccess(data: String?) {
            getMView()?.let {
                it.hideLoading()
                it.getWxUserInfoSuccess(data ?: "", openId)
            }
        }
    }

    private inner class BindOrUpdateWxCallback(private val nickname: String)
        : BasePresenter<BindingInfoContract.View>.HttpCallback<String>() {

        override fun onError(code: Int?, message: String?) {
            getMView()?.let {
                it.hideLoading()
                it.bindOrUpdateWxFail(code, message)
            }
        }

        override fun onSuccess(data: String?) {
            getMView()?.let {
                it.hideLoading()

                // An HTTP success still carries its own status in the body. For example,
                // {"code":"00000","data":"ok"} calls bindOrUpdateWxSuccess(nickname, "ok"). Any
                // other code calls bindOrUpdateWxFail(-1, data). optString returns an empty string
                // for a missing key, so a body without "code" takes the failure branch.
                val json = JSONObject(data ?: "")
                val code = json.optString("code")
                val msg = json.optString("data")
                if ("00000" == code) {
                    it.bindOrUpdateWxSuccess(nickname, msg)
                } else
                    it.bindOrUpdateWxFail(-1, msg)
            }
        }
    }
}
