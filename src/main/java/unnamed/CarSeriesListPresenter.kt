/*
 * Loads the series of one brand by uuid through CarApi and shows loading first. The inner callback
 * hides loading and hands mView either the raw list, which may be null, or the error code and
 * message.
 */
package unnamed

import com.alrebex.sc.car.bean.CarSeriesBean

class CarSeriesListPresenter : CarSeriesListContract.Presenter(){
    override fun querySeriesList(uuid: String) {
        mView?.showLoading()
        CarApi.instance.querySeriesList(uuid,CarSeriesListCallback())
    }

    inner class CarSeriesListCallback : HttpCallback<List<CarSeriesBean>>(){
        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                querySeriesListFail(code, message)
            }
        }

        override fun onSuccess(t: List<CarSeriesBean>?) {
            mView?.apply {
                hideLoading()
                querySeriesListSuccess(t)
            }
        }
    }
}
