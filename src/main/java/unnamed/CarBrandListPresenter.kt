/*
 * Loads car brands for the view: queryBrandList shows loading and passes a callback to CarApi, and
 * the callback hides loading and reports success or failure to mView.
 */
package unnamed

import com.alrebex.sc.car.bean.CarBrandInfoBean
import com.alrebex.sc.car.bean.CarBrandInfoListBean
import com.alrebex.sc.car.contract.CarBrandListContract

class CarBrandListPresenter : CarBrandListContract.Presenter(){

    override fun queryBrandList() {
        mView?.showLoading()
        CarApi.instance.queryBrandList(CarBrandListCallback())
    }

    inner class CarBrandListCallback : HttpCallback<List<CarBrandInfoListBean>>() {
        override fun onError(code: Int?, message: String?) {
            mView?.apply {
                hideLoading()
                queryBrandListFail(code, message)
            }
        }

        override fun onSuccess(t: List<CarBrandInfoListBean>?) {
            // Flattens the letter groups in order and stamps each brand with its group letter. For
            // example, groups "A" (two brands) and "B" (one brand) give three items, and the first
            // two are marked "A". A null response still reports an empty list.
            val brandList = ArrayList<CarBrandInfoBean>()
            t?.forEach { brandListBean ->
                brandListBean.vehicleBrandList.forEach { carBrandInfoBean ->
                    carBrandInfoBean.firstLetterOfName = brandListBean.letter
                    brandList.add(carBrandInfoBean)
                }
            }
            mView?.apply {
                hideLoading()
                queryBrandListSuccess(brandList)
            }
        }
    }
}
