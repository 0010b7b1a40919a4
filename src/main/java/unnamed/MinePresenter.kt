/*
 * Backs the mine screen: each presenter method starts one request, through the login provider or
 * AppHostManager. A matching inner callback turns the answer into a call on mView. The callbacks
 * are inner so they can reach the presenter's mView, which is null-checked on every use. Only the
 * activity-info request toggles the loading indicator, and most error paths do nothing.
 */
package unnamed

import android.text.TextUtils
import com.hd.chargePlatform.bean.ActivityTipsBean
import com.hd.chargePlatform.bean.InviteActivityBean
import org.json.JSONObject

class MinePresenter : MineContract.Presenter() {
    override fun getProfile() {
        // 获取用户信息
        ProviderManager.getInstance().loginProvider?.getProfile(GetProfileCallback())
    }

    override fun queryActivityInfo() {
        // Both outcomes of QueryActivityInfoCallback hide the indicator again.
        mView?.showLoading()
        AppHostManager.queryActivityInfo(QueryActivityInfoCallback())
    }

    override fun queryActivityTips() {
        AppHostManager.queryActivityTips(QueryActivityTipsCallback())
    }

    override fun queryUnsettleOrder() {
        AppHostManager.queryUnsettleOrder(QueryUnsettleOrderCallback())
    }

    inner class QueryActivityInfoCallback : HttpCallback<InviteActivityBean>() {
        override fun onSuccess(t: InviteActivityBean?) {
            mView?.hideLoading()
            // A missing bean or link reaches the view as an empty string.
            mView?.queryActivityInfoSuccess(t?.linkUrl ?: "")
        }

        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.queryActivityInfoFail(code, message)
        }
    }

    inner class QueryActivityTipsCallback : HttpCallback<ActivityTipsBean>() {
        override fun onSuccess(t: ActivityTipsBean?) {
            // Missing texts become empty strings, so the view always gets two non-null values.
            mView?.queryActivityTipsSuccess(t?.rechargeStr ?: "", t?.invitationStr ?: "")
        }

        override fun onError(code: Int?, message: String?) {
        }
    }

    inner class QueryUnsettleOrderCallback : HttpCallback<String>() {
        override fun onSuccess(t: String?) {
            t?.let {
                // optInt yields 0 when "data" is absent or not numeric; for example {"data":2}
                // gives a count of 2.
                val count = JSONObject(t).optInt("data")
                mView?.queryUnsettleOrderSuccess(count)
            }
        }

        override fun onError(code: Int?, message: String?) {
        }
    }

    inner class GetProfileCallback : HttpCallback<String>() {
        override fun onSuccess(t: String?) {
            t?.let {
                // A refused answer (a code other than 0, no "result") goes to onError, so a success
                // here carries "result".
                val data = JSONObject(t).optJSONObject("result")
                val avatar = data.optString("avatar")
                var nickname = data.optString("nickname")
                val phone = data.optString("phone")
                if (TextUtils.isEmpty(nickname)) {
                    // The fallback uses the phone's last four characters, so "0123456789" gives
                    // "User6789". A phone of four or fewer characters, empty included, gives just
                    // "User".
                    val suffix = if (phone.length > 4) phone.substring(phone.length - 4) else ""
                    nickname = "User$suffix"
                }
                mView?.getProfileSuccess(avatar, nickname)
            }
        }

        override fun onError(code: Int?, message: String?) {
            // 获取用户信息失败
        }
    }
}
