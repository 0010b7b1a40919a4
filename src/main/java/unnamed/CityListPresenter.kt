/*
 * Loads the city list for the view: queryCityList shows a loading indicator and asks
 * NearStationManager for data, and the inner callback hides the indicator on either outcome. On
 * success the grouped cities are flattened on a background executor, with each city tagged with
 * its group's letter. The flat list is then posted back to the main thread for the view.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.alrebex.sc.stationmap.bean.CityListBean

class CityListPresenter : CityListContract.CityListContractPresenter() {


    override fun queryCityList(context: Context) {
        mView?.showLoading()
        NearStationManager.queryCityList(CityListCallback())
    }

    inner class CityListCallback: HttpCallback<List<CityListBean>>() {

        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            // A null code becomes the text "null" here, and a null message becomes an empty
            // string.
            mView?.queryCityListError(code.toString(), message ?: "")
        }

        override fun onSuccess(data: List<CityListBean>) {
            mView?.hideLoading()
            filledCities(data)
        }

    }

    //给每个城市设置首字母，并合并为一个列表显示
    private fun filledCities(cityList: List<CityListBean>?) {
        AppExecutors.getInstance().execute(object : Runnable {
            override fun run() {
                // A null list posts nothing, so the view gets no success or error call after
                // loading is hidden.
                if (cityList != null) {
                    val tempList: MutableList<CityListBean.CityBean> = ArrayList<CityListBean.CityBean>()
                    for (item in cityList) {
                        // A group with a null or empty letter tags its cities with "#".
                        val finalLetters = if (TextUtils.isEmpty(item.letter)) "#" else item.letter
                        val tempCityList: List<CityListBean.CityBean>? = item.city
                        if (tempCityList != null) {
                            for (cityBean in tempCityList) {
                                cityBean.sortLetters = finalLetters ?: ""
                                tempList.add(cityBean)
                            }
                        }
                    }
                    // The view is only touched on the main thread, after the whole list has been
                    // built.
                    AppExecutors.getInstance().runOnMainThread(object : Runnable {
                        override fun run() {
                            mView?.queryCityListSuccess(tempList)
                        }
                    })
                }
            }
        })
    }
}
