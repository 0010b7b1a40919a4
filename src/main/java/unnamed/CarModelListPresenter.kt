/*
 * Queries the models of a series through CarApi and hands the list, or the error, to the attached
 * view. Both paths hide the loading indicator first, although this presenter never shows one
 * itself.
 */
package unnamed

import com.alrebex.sc.car.bean.CarBrandModelInfoBean

class CarModelListPresenter : CarModelListContract.Presenter() {

    override fun queryBrandModelList(seriesUuid: String) {
        CarApi.instance.queryModelList(seriesUuid, object : HttpCallback<MutableList<CarBrandModelInfoBean>>() {
            override fun onSuccess(t: MutableList<CarBrandModelInfoBean>?) {
                mView?.apply {
                    hideLoading()
                    queryBrandModelListSuccess(t)
                }
            }

            override fun onError(code: Int?, message: String?) {
                mView?.apply {
                    hideLoading()
                    queryBrandModelListFail(code, message)
                }
            }
        })
    }
}
