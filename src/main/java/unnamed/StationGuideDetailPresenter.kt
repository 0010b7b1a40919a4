/*
 * Loads one guide's detail and passes either the bean or the error to the view. Loading is hidden
 * first in both branches.
 */
package unnamed

import com.alrebex.sc.stationmap.bean.CommentOrGuideItemBean
import com.alrebex.sc.stationmap.contract.StationGuideDetailContract
import unnamed.NearStationManager

class StationGuideDetailPresenter : StationGuideDetailContract.Presenter() {
    override fun queryDetail(uuid: String?) {
        mView?.showLoading()
        // A null uuid is sent as an empty string.
        NearStationManager.queryGuideDetail(uuid ?: "", GuideDetailCallback())
    }

    inner class GuideDetailCallback : HttpCallback<CommentOrGuideItemBean>() {

        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.queryDetailError(code, message)
        }

        override fun onSuccess(t: CommentOrGuideItemBean?) {
            mView?.hideLoading()
            mView?.queryDetailSuccess(t)
        }

    }
}
