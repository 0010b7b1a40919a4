/*
 * Asks MessageManager for a city's preferential-centre data by name and code, then hands the whole
 * bean to the view, or the error's code and message on failure.
 */
package unnamed

import com.alrebex.sc.message.bean.SpecialOfferNewBean
import com.alrebex.sc.message.contract.SpecialOfferNewContract

class SpecialOfferNewPresenter : SpecialOfferNewContract.Presenter() {

    override fun setLocation(cityName: String, cityCode: String) {
        MessageManager.queryPreferentialCenter(cityName, cityCode, object : SimpleCallBack<SpecialOfferNewBean>() {
            override fun onSuccess(t: SpecialOfferNewBean?) {
                mView?.queryListSuccess(t)
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
