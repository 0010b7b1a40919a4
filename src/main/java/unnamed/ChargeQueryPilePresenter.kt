/*
 * Queries a pile through ChargeApi behind a loading indicator that both outcomes hide. queryType
 * is passed back to the view with the result.
 */
package unnamed

import com.alrebex.sc.charge.bean.PileInfoBean

/**
 * 查桩：扫码和图片识别出的是二维码内容，按二维码查；手输的全是数字时按桩编号查，否则按桩编码查。
 */
class ChargeQueryPilePresenter : ChargeQueryPileContract.Presenter() {

    override fun queryPileInfo(queryType: Int, pileCode: String?) {
        val apiType = when {
            // Anything other than typed input gives 1. Typed input of digits only gives 3, as with
            // "00123"; an empty string also gives 3, since all() holds on no characters. "A12" or
            // a null code gives 2.
            queryType != ChargeQueryPileContract.QUERY_TYPE_4_INPUT -> 1
            pileCode?.all { it.isDigit() } == true -> 3
            else -> 2
        }
        mView?.showLoading()
        ChargeApi.queryPileInfo(apiType, pileCode, object : HttpCallback<PileInfoBean?>() {
            override fun onSuccess(t: PileInfoBean?) {
                mView?.hideLoading()
                mView?.onQuerySuccess(t, queryType, pileCode)
            }

            override fun onError(code: Int?, message: String?) {
                mView?.hideLoading()
                mView?.onQueryError(code, message, queryType)
            }
        })
    }
}
