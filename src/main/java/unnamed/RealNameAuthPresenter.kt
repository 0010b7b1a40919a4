/*
 * Sends the name and ID number, then reports the uuid the backend returns, with loading shown
 * during the request.
 */
package unnamed

import org.json.JSONObject

class RealNameAuthPresenter : RealNameAuthContract.Presenter() {

    override fun submit(uuid: String, name: String, idenNum: String) {
        mView?.showLoading()
        MoneyApi.bindOrUpdateUserInfo(uuid, name, idenNum, object : HttpCallback<String>() {
            // A String callback gets the whole envelope: its data is the withdrawal user's uuid.
            override fun onSuccess(t: String?) {
                mView?.apply {
                    hideLoading()
                    // A null answer parses as "{}". A missing or empty `data` field falls back to
                    // the uuid passed in. An answer that is not a JSON object makes `JSONObject`
                    // throw inside `onSuccess`.
                    submitSuccess(name, JSONObject(t ?: "{}").optString("data").ifEmpty { uuid })
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    submitFail(code, message)
                }
            }
        })
    }
}
