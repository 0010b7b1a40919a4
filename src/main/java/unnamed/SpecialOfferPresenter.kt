/*
 * Loads a city's special-offer list by name and uuid through MessageManager; the view gets the
 * list as returned, possibly null, or the error's code and message.
 */
package unnamed

import com.alrebex.sc.message.bean.SpecialOfferBean
import com.alrebex.sc.message.contract.SpecialOfferContract

class SpecialOfferPresenter : SpecialOfferContract.Presenter() {

    override fun queryList(cityName: String, cityUuid: String) {
        MessageManager.querySpecialOffer(cityName, cityUuid, object : SimpleCallBack<MutableList<SpecialOfferBean>>() {
            override fun onSuccess(t: MutableList<SpecialOfferBean>?) {
                mView?.queryListSuccess(t)
            }

            override fun onError(e: ApiException) {
                mView?.queryListFail(e.code, e.message)
            }
        })
    }
}
