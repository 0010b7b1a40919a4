/*
 * Fetches the charge operator list and returns it to the view as one flat list of sub-operators
 * whose select flags mirror the caller's current selection. queryOperatorList shows loading and
 * starts the request. BrandListCallback hides loading and hands the response to filterBrand.
 * filterBrand marks the flags on a background executor and posts the result back on the main
 * thread.
 */
package unnamed

import android.content.Context
import com.alrebex.sc.stationmap.bean.ChargeOperatorBean
import com.alrebex.sc.stationmap.bean.ChargeSubOperatorBean
import com.alrebex.sc.stationmap.contract.StationBrandContract
import unnamed.NearStationManager
import unnamed.AppExecutors

class StationBrandPresenter : StationBrandContract.Presenter() {
    override fun queryOperatorList(context: Context, list: List<ChargeSubOperatorBean>?) {
        mView?.showLoading()
        // The current selection travels inside the callback so it can be matched once the response
        // arrives.
        NearStationManager.queryOperatorList(BrandListCallback(list))
    }

    private fun filterBrand(
        brandList: MutableList<ChargeOperatorBean>?,
        selectList: List<ChargeSubOperatorBean>?
    ) {
        AppExecutors.getInstance().execute {
            brandList?.run {
                val filterList = mutableListOf<ChargeSubOperatorBean>()
                // Operators with null operatorVos add nothing; otherwise order is kept, operator
                // by operator.
                flatMap { it.operatorVos?.asIterable() ?: emptyList() }
                    .forEach {
                        // With a null or empty selection, flags keep their server values, but
                        // every item is still added.
                        if (selectList != null) {
                            for (select in selectList) {
                                // This is a case-sensitive match. With selection ids [A, B], item
                                // B is first set false against A, then true against B, and the
                                // loop stops.
                                if (it.operatorId.equals(select.operatorId, false)) {//选中的
                                    it.select = true
                                    break
                                } else {//未选中的
                                    it.select = false
                                }
                            }
                        }
                        filterList.add(it)
                    }

                AppExecutors.getInstance().runOnMainThread {
                    mView?.queryOperatorListSuccess(filterList)
                }

            }

        }

    }

    /**
     * 请求品牌列表结果
     */
    inner class BrandListCallback(private val selectList: List<ChargeSubOperatorBean>?) :
        HttpCallback<MutableList<ChargeOperatorBean>>() {

        /**
         * A null code reaches the view as the text "null", and a null message as an empty string.
         */
        override fun onError(code: Int?, message: String?) {
            mView?.hideLoading()
            mView?.queryOperatorListError(code.toString(), message ?: "")
        }

        override fun onSuccess(data: MutableList<ChargeOperatorBean>?) {
            mView?.hideLoading()
            // If data is null, the view gets neither success nor error, only the hidden loading.
            filterBrand(data, selectList)
        }
    }


}
